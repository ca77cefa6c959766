/*
 * Keeps one shared instance that logs the start and stop of a session and each screen view at info
 * level; the session flag is static, so hasAnalyticsSessionStarted answers without an instance.
 */
package com.dralatix.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Usage analytics: the session and each screen view, written to the log.
 */
public class QuickAnalytics {

    private static final String TAG = QuickAnalytics.class.getSimpleName();

    private static QuickAnalytics sInstance;
    private static boolean sSessionStarted;

    /**
     * Created on the first call and returned on every later one.
     */
    public static QuickAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new QuickAnalytics();
        }
        return sInstance;
    }

    public static boolean hasAnalyticsSessionStarted() {
        return sSessionStarted;
    }

    public void startSession(Context context) {
        sSessionStarted = true;
        Log.i(TAG, "Session started: " + context.getPackageName());
    }

    public void stopSession(String note) {
        sSessionStarted = false;
        Log.i(TAG, "Session stopped " + note);
    }

    public void reportScreenView(String screen, String[] params) {
        // Arrays.toString prints the params as "[a, b]", an empty array as "[]", and a null array
        // as "null".
        Log.i(TAG, "Screen view: " + screen + " " + Arrays.toString(params));
    }
}
