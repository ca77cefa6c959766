package com.dralatix.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registers the device with Google's push service.
 */
public class MyGCM {

    private static final String TAG = MyGCM.class.getSimpleName();
    public static final String SENDER_ID = "000000000000";

    /** Sends the registration intent to the push service, when the device has one. */
    public static void register(Context context) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", SENDER_ID);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.w(TAG, "Push registration failed", e);
        }
    }
}
