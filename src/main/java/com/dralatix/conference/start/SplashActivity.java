/*
 * Shows the splash layout and posts a delayed finish on the main looper, after which the screen
 * below it comes back.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMActivity;

/**
 * The first-run splash image; it closes itself after two seconds.
 */
public class SplashActivity extends QMActivity {

    public static final long SPLASH_DURATION_MS = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish with no result set gives RESULT_CANCELED to a caller that started this
                // screen for a result.
                finish();
            }
        }, SPLASH_DURATION_MS);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}
