package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands on to ZXing's android-integration: the Barcode Scanner app does the scanning.
 */
public class IntentIntegrator {

    /** Asks the scanner app for a QR code; the result comes to activity.onActivityResult. */
    public static void initiateScan(Activity activity) {
        new com.google.zxing.integration.android.IntentIntegrator(activity)
                .initiateScan(com.google.zxing.integration.android.IntentIntegrator.QR_CODE_TYPES);
    }

    /** The scanned contents, or null when the result is not a scan or holds no contents. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        com.google.zxing.integration.android.IntentResult result =
                com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        return result == null || result.getContents() == null ? null : new IntentResult(result.getContents());
    }
}
