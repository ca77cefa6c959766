package com.dralatix.quickstart.localization;

import android.content.Context;

public class LocalizedString {

    /** The string resource named by key, in the device's language; the key itself when there is none. */
    public static String getString(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
