/*
 * Every getter and putter goes through prefs(), so all of them share one private-mode file and a
 * value put under a key is what the matching get returns. The getters without a default fall back
 * to false or "" when the key is absent. Each put commits synchronously on the calling thread.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's single preferences file.
 */
public class QMSharedPreferenceUtility {

    /**
     * Values already stored live in the file of this name, so renaming it would make every getter
     * return its default.
     */
    private static final String PREFERENCES_NAME = "QMPreferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Absent key gives false.
     */
    public static boolean getBooleanSharedPreferences(Context context, String key) {
        return getBooleanSharedPreferences(context, key, false);
    }

    public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
        // commit() writes to disk before returning.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Absent key gives "".
     */
    public static String getStringSharedPreferences(Context context, String key) {
        return getStringSharedPreferences(context, key, "");
    }

    public static String getStringSharedPreferences(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putStringSharedPreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
