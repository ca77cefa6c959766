/*
 * Reads assets/app_config.json once a context is set, caches it, and exposes its sections through
 * nested classes whose static initializers copy each value, falling back to a default. setContext
 * must come before any nested class is first used. Each initializer runs only once, so values read
 * while the config was still empty stay at their defaults for the life of the process. Components
 * are parsed from the same file and cached only after the file has loaded.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.dralatix.quickstart.model.NestedEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * App-wide settings and components, read from assets/app_config.json on first use.
 * The setting fields are plain statics, so tests may assign them.
 */
public class Globals {

    private static final String TAG = Globals.class.getSimpleName();

    public static Context context;

    private static JSONObject sConfig;
    private static List<QMComponent> sComponents;

    public static void setContext(Context c) {
        // Keeps the application context rather than the caller's, so the static field holds no
        // Activity.
        context = c.getApplicationContext();
    }

    public static class SETTINGS {
        public static String HOME_VERTICAL_BACKGROUND;
        public static String VIDEO_INTRO_NAME;
        public static boolean NESTED_IS_NESTED_APP;
        public static String NESTED_FIRST_CLASS_LAUNCH;
        public static String WEB_SERVICE_URL;

        static {
            // section gives an empty object for a missing section, so each opt call returns its
            // default.
            JSONObject s = section("settings");
            HOME_VERTICAL_BACKGROUND = s.optString("HOME_VERTICAL_BACKGROUND", "bg_home");
            VIDEO_INTRO_NAME = s.optString("VIDEO_INTRO_NAME", "");
            NESTED_IS_NESTED_APP = s.optBoolean("NESTED_IS_NESTED_APP", false);
            NESTED_FIRST_CLASS_LAUNCH = s.optString("NESTED_FIRST_CLASS_LAUNCH", "");
            WEB_SERVICE_URL = s.optString("WEB_SERVICE_URL", "http://127.0.0.1:8089/jsonrpc");
        }
    }

    public static class APPLICATION {
        public static NestedEvent.LOGIN_TYPE LOGIN_TYPE_2;

        static {
            // valueOf needs the configured text to match a constant name exactly, case included;
            // otherwise initialization throws and later uses of APPLICATION fail.
            LOGIN_TYPE_2 = NestedEvent.LOGIN_TYPE.valueOf(section("application").optString("LOGIN_TYPE_2", "none"));
        }
    }

    public static class STYLE {
        public static String PRIMARY_RGB_COLOR, SECONDARY_RGB_COLOR, BUTTON_TEXT_RGB_COLOR;
        public static int DEFAULT_TEXT_SIZE;

        static {
            JSONObject s = section("style");
            PRIMARY_RGB_COLOR = s.optString("PRIMARY_RGB_COLOR", "#1F3A5F");
            SECONDARY_RGB_COLOR = s.optString("SECONDARY_RGB_COLOR", "#333333");
            BUTTON_TEXT_RGB_COLOR = s.optString("BUTTON_TEXT_RGB_COLOR", "#FFFFFF");
            DEFAULT_TEXT_SIZE = s.optInt("DEFAULT_TEXT_SIZE", 14);
        }
    }

    /** The app's components in file order. */
    public static List<QMComponent> getComponents() {
        if (sComponents == null) {
            List<QMComponent> list = new ArrayList<QMComponent>();
            JSONArray array = config().optJSONArray("components");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new QMComponent(array.optJSONObject(i)));
            }
            // The config has not loaded, so the empty list is returned without caching, and a
            // later call retries.
            if (sConfig == null) {
                return list;
            }
            sComponents = list;
        }
        return sComponents;
    }

    /** The component of that type, null when none. */
    public static QMComponent getComponentWithType(String type) {
        for (QMComponent c : getComponents()) {
            // The first component of that type in file order wins.
            if (c.type.equals(type)) {
                return c;
            }
        }
        return null;
    }

    /** The component shown by that screen class, null when none. */
    public static QMComponent getComponentWithClass(Class<?> cls) {
        for (QMComponent c : getComponents()) {
            if (cls.equals(c.activityClass)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject section(String name) {
        JSONObject s = config().optJSONObject(name);
        return s == null ? new JSONObject() : s;
    }

    /** The parsed config file; empty (and not kept) while no context is set. */
    private static JSONObject config() {
        // A failed read leaves sConfig null, so it is logged and retried on every call.
        if (sConfig == null && context != null) {
            try {
                InputStream in = context.getAssets().open("app_config.json");
                try {
                    // The "\A" delimiter makes the whole stream one token; an empty file makes
                    // next() throw, and the catch below logs that.
                    sConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot read app_config.json", e);
            }
        }
        // A fresh empty object each time, never cached, so it cannot stand in for the file.
        return sConfig == null ? new JSONObject() : sConfig;
    }
}
