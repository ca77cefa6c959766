/*
 * Robolectric tests open the booth details screen for a seeded infobooths row and inspect its
 * WebView through the Robolectric shadow. They check which URL or HTML it loaded, how the three
 * bar buttons map to reload, back and forward, how its WebViewClient routes a load, and how its
 * download listener passes files to DownloadManager. open() builds the same intent the booth list
 * sends, so each screen is created afresh from the database row. Started intents are taken from
 * the application's queue one at a time.
 */
package com.dralatix.conference.infobooth.details;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.TestRows;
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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InfoBoothDetailsActivityTest {

    @Before
    public void setUp() {
        // The screens and TestRows read through Globals, so the context is set before any row or
        // screen is made.
        Globals.setContext(RuntimeEnvironment.getApplication());
    }

    private static long booth(String... columnsAndValues) {
        // Arguments alternate column and value, so a row can hold only the columns a test needs,
        // down to just infoBoothId.
        return TestRows.conference("infobooths", columnsAndValues);
    }

    /** Launched as the booth list does it. */
    private static InfoBoothDetailsActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoBoothDetailsActivity.class)
                .putExtra("ID", id).putExtra(QMBundleKeys.COMPONENT_TYPE, "InfoBoothDetails");
        // setup() runs the full lifecycle, so the WebView has already been told what to load when
        // the test inspects the shadow.
        return Robolectric.buildActivity(InfoBoothDetailsActivity.class, intent).setup().get();
    }

    private static WebView web(InfoBoothDetailsActivity a) {
        return a.findViewById(R.id.webView);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The booth's URL (Android, else iPhone) loads; the bar refreshes, goes back and forward. */
    @Test
    public void urlBoothLoadsPageWithWorkingBar() {
        InfoBoothDetailsActivity a = open(booth("infoBoothId", "b1", "AndroidUrl", "http://x/android", "iPhoneUrl", "http://x/iphone"));
        ShadowWebView web = shadowOf(web(a));
        // Both URLs are set, and the Android one wins.
        assertEquals("http://x/android", web.getLastLoadedUrl());
        // The analytics parameters carry the booth's infoBoothId as their one value.
        assertArrayEquals(new String[] {"b1"}, a.getAnalyticsParams());

        // Two history entries give the back and forward buttons somewhere to go. Each press is
        // then counted once by the shadow.
        web.pushEntryToHistory("http://x/1");
        web.pushEntryToHistory("http://x/2");
        a.findViewById(R.id.leftMiddleBarButton).performClick();
        a.findViewById(R.id.centerMiddleBarButton).performClick();
        a.findViewById(R.id.rightMiddleBarButton).performClick();
        assertEquals(1, web.getReloadInvocations());
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());

        a = open(booth("infoBoothId", "b2", "iPhoneUrl", "http://x/iphone"));
        // With only iPhoneUrl present, the screen falls back to it.
        assertEquals("http://x/iphone", shadowOf(web(a)).getLastLoadedUrl());
    }

    /** A booth without a URL shows its content HTML on white, with no page buttons. */
    @Test
    public void contentBoothShowsHtml() {
        InfoBoothDetailsActivity a = open(booth("infoBoothId", "b1", "content", "<p>Hello booth</p>"));
        ShadowWebView web = shadowOf(web(a));
        // contains rather than equals, because the loaded data may wrap the stored content in
        // further markup.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<p>Hello booth</p>"));
        assertEquals(Color.WHITE, web.getBackgroundColor());
        // With no URL, the page buttons are hidden, and checking the left one stands for the bar.
        assertEquals(View.GONE, a.findViewById(R.id.leftMiddleBarButton).getVisibility());
    }

    /** A tapped link opens outside the app; any other load goes to the "WebView" screen. */
    @Test
    public void linkRules() {
        InfoBoothDetailsActivity a = open(booth("infoBoothId", "b1", "AndroidUrl", "http://x/android"));
        WebView view = web(a);
        ShadowWebView web = shadowOf(view);
        // A hit test result of anchor type makes the load count as a tapped link. Returning true
        // keeps the WebView from loading it and starts an ACTION_VIEW intent with the URL instead.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://x/t"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://x/t"));
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://x/t", browser.getDataString());
        // The anchor hit result is still set, so a tel: link leaves the app the same way.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:123");
        assertEquals("tel:123", next().getDataString());

        // UNKNOWN_TYPE with no extra makes the load count as one the user did not tap. The screen
        // finishes and hands the URL to the QMWebActivity "WebView" screen.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://x/redirect"));
        assertTrue(a.isFinishing());
        Intent page = next();
        assertEquals(QMWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("WebView", page.getStringExtra(QMBundleKeys.COMPONENT_TYPE));
        assertEquals("http://x/redirect", page.getStringExtra(QMBundleKeys.QM_WEBVIEW_URL));
    }

    /** A file link goes to DownloadManager, and the reopened screen shows that download's state. */
    @Test
    public void fileDownloadShownAgainOnReopen() {
        long id = booth("infoBoothId", "b1", "content", "<a href='f.pdf'>f</a>");
        InfoBoothDetailsActivity a = open(id);
        // The arguments are URL, user agent, content disposition, MIME type and length, and the
        // listener turns them into a DownloadManager request.
        shadowOf(web(a)).getDownloadListener().onDownloadStart("http://x/f.pdf", "ua", "", "application/pdf", 10);
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Index 0 is the first request enqueued with the shadow DownloadManager.
        assertEquals("http://x/f.pdf", shadowOf(dm.getRequest(0)).getUri().toString());
        assertEquals(a.getString(R.string.download_running), ((TextView) a.findViewById(R.id.downloadStatus)).getText().toString());

        // The request is marked successful before the same row id is reopened. The done text on
        // the new instance shows that the status is looked up when the screen is built, not kept
        // in the first instance.
        shadowOf(dm.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        TextView again = open(id).findViewById(R.id.downloadStatus);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(a.getString(R.string.download_done), again.getText().toString());
        // A booth that never started a download keeps its status view hidden.
        assertEquals(View.GONE, open(booth("infoBoothId", "b2")).findViewById(R.id.downloadStatus).getVisibility());
    }
}
