/*
 * Checks that the web screen applies the options packed into its launch bundle. Each test builds
 * an intent from setBundleForQMWebActivity plus a component type of "WebView", runs the activity
 * through Robolectric, then reads the web view, the title text and the bar buttons back. The two
 * tests flip every boolean option, so between them each option is seen both on and off.
 */
package com.dralatix.qmactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QMWebActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so Globals holds the Robolectric application before open builds
        // any activity.
        Globals.setContext(RuntimeEnvironment.getApplication());
    }

    /** Launches the "WebView" component as launchDetailsActivity would, with the bundle the caller builds. */
    private static QMWebActivity open(boolean desktop, boolean navigation, boolean zoom, boolean home, String title) {
        // The URL given here is the one the first test expects as the last loaded URL; the last
        // bundle argument is passed as null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QMWebActivity.class)
                .putExtras(QMWebActivity.setBundleForQMWebActivity(desktop, navigation, zoom, home, title, "http://x/page", null))
                .putExtra(QMBundleKeys.COMPONENT_TYPE, "WebView");
        // setup() takes the activity through create, start and resume before get returns it, so
        // its views exist and the URL is already loaded when the tests read them.
        return Robolectric.buildActivity(QMWebActivity.class, intent).setup().get();
    }

    /** The bundle InfoBoothDetails gives: the URL loads, with page buttons, zoom and the home button. */
    @Test
    public void showsGivenUrlWithItsOptions() {
        // Desktop off, navigation on, zoom on, home on, and a null title.
        QMWebActivity a = open(false, true, true, true, null);
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://x/page", shadowOf(web).getLastLoadedUrl());
        // With a null title the screen shows "Web".
        assertEquals("Web", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        assertTrue(web.getSettings().supportZoom());
        // Without the desktop option the user agent carries no "Windows" token; the other test
        // checks the opposite.
        assertFalse(web.getSettings().getUserAgentString().contains("Windows"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.leftBarButton).getVisibility());
        // One click on the left-middle button gives exactly one reload on the shadow web view.
        a.findViewById(R.id.leftMiddleBarButton).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** The opposite options: desktop site, no page buttons, no zoom, no home button, a given title. */
    @Test
    public void optionsTurnedTheOtherWay() {
        QMWebActivity a = open(true, false, false, false, "Map");
        WebSettings settings = ((WebView) a.findViewById(R.id.webView)).getSettings();
        // A given title replaces the "Web" shown when the title is null.
        assertEquals("Map", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        assertFalse(settings.supportZoom());
        assertTrue(settings.getUserAgentString().contains("Windows"));
        // With home and navigation both off, both left buttons are GONE rather than INVISIBLE, so
        // they take no room in the bar.
        assertEquals(View.GONE, a.findViewById(R.id.leftBarButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.leftMiddleBarButton).getVisibility());
    }
}
