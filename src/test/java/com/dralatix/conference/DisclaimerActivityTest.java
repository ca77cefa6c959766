/*
 * These Robolectric tests launch DisclaimerActivity with the component type "DisclaimerDetails".
 * Agree must finish with RESULT_OK and hand back the launching intent itself. Disagree must finish
 * with RESULT_CANCELED. A link followed in the disclaimer_text web view must be taken over by the
 * activity, which starts QMWebActivity with that URL and a title matched to the page.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Before
    public void setUp() {
        Globals.setContext(RuntimeEnvironment.getApplication());
    }

    private DisclaimerActivity launch() {
        // The component type extra is set to "DisclaimerDetails".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisclaimerActivity.class)
                .putExtra(QMBundleKeys.COMPONENT_TYPE, "DisclaimerDetails");
        return Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
    }

    @Test
    public void agreeReturnsOkAndDisagreeCanceled() {
        DisclaimerActivity d = launch();
        d.findViewById(R.id.disclaimer_agree).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // assertSame requires the very intent that started the activity as the result data, not a
        // copy.
        assertSame(d.getIntent(), shadowOf(d).getResultIntent());
        // A fresh instance is needed because the first one has finished.
        d = launch();
        d.findViewById(R.id.disclaimer_disagree).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
    }

    @Test
    public void linkOpensWebViewWithItsTitle() {
        DisclaimerActivity d = launch();
        WebView web = d.findViewById(R.id.disclaimer_text);
        String url = "http://www.vendor.example/content/privacy-policy";
        // The client's shouldOverrideUrlLoading is called directly; true means the activity
        // handles the link instead of the web view loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // getNextStartedActivity removes the intent it returns, so the later call gets the intent
        // started for the second link.
        Intent page = shadowOf(d).getNextStartedActivity();
        assertEquals(QMWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Privacy Policy", page.getStringExtra("activity_title"));
        assertEquals(url, page.getStringExtra(QMBundleKeys.QM_WEBVIEW_URL));
        // Only the title is checked for this link: the terms-of-access page must be titled "Terms
        // of Access".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/content/terms-of-access");
        assertEquals("Terms of Access", shadowOf(d).getNextStartedActivity().getStringExtra("activity_title"));
    }
}
