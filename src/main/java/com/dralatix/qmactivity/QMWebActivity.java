/*
 * Shows a web page, or HTML passed in the launching intent, in a WebView configured from that
 * intent's extras. onCreate sets the layout first, then setupActivity finds the WebView and gives
 * it a plain WebViewClient, and only then does bindContents apply the settings and load content.
 * The static builder writes the same keys that bindContents reads. The middle bar buttons call the
 * refresh, back and forward overrides.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.grainger.nationalSalesMeeting2014.R;

/**
 * Generic web screen (component "WebView"): shows the URL (or HTML) of its bundle with the
 * QM_WEBVIEW_* options. Links stay inside this screen.
 */
public class QMWebActivity extends QMActivity {

	/** Bundle key of HTML shown instead of a URL. */
	public static final String QM_WEBVIEW_HTML = "qmWebViewHtml";

	/**
	 * Sent only when the desktop site is requested; wide viewport and overview mode are set with
	 * it so the page lays out at desktop width and starts zoomed out to fit.
	 */
	private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

	/**
	 * Assigned in setupActivity and null before it, so bindContents and the button handlers depend
	 * on setupActivity having run first.
	 */
	protected WebView webView;

	/**
	 * Builds the bundle this screen reads. A null title keeps the component's title.
	 */
	public static Bundle setBundleForQMWebActivity(boolean useDesktopSite, boolean showNavigation, boolean enableZooming,
			boolean showHomeButton, String title, String url, String html) {
		// A null url or html is stored as null, and bindContents treats that like an empty string;
		// a non-empty html wins over url.
		Bundle bundle = new Bundle();
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_USE_DESKTOP_SITE, useDesktopSite);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, showNavigation);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_BUTTON_HOME, showHomeButton);
		if (title != null) {
			bundle.putString("activity_title", title);
		}
		bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);
		bundle.putString(QM_WEBVIEW_HTML, html);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupActivity, because findViewById returns null until it
		// is.
		setContentView(R.layout.details_web);
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		webView = (WebView) findViewById(R.id.webView);
		// Without a WebViewClient, a WebView hands tapped links to another app; an empty client
		// keeps them loading in this view.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void styleViews() {}

	@Override
	protected void bindContents() {
		Bundle extras = getIntent().getExtras();
		// With no extras, each getBoolean below falls to its default: no desktop site, zoom on,
		// home button shown, navigation shown.
		if (extras == null) {
			extras = new Bundle();
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (extras.getBoolean(QMBundleKeys.QM_WEBVIEW_USE_DESKTOP_SITE, false)) {
			settings.setUserAgentString(DESKTOP_USER_AGENT);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
		}
		boolean zooming = extras.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, true);
		settings.setSupportZoom(zooming);
		settings.setBuiltInZoomControls(zooming);
		// Pinch zoom still works when enabled; only the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);

		if (!extras.getBoolean(QMBundleKeys.QM_WEBVIEW_BUTTON_HOME, true)) {
			leftBarButton.setVisibility(View.GONE);
		}

		if (extras.getBoolean(QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, true)) {
			leftMiddleBarButton.setBackgroundResource(R.drawable.button_refresh_selector);
			centerMiddleBarButton.setBackgroundResource(R.drawable.button_arrow_left_selector);
			rightMiddleBarButton.setBackgroundResource(R.drawable.button_arrow_right_selector);
			leftMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				// Null context and title are passed; the overrides below ignore both.
				public void onClick(View v) { onLeftMiddleBarButtonClick(null, null); }
			});
			centerMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { onCenterMiddleBarButtonClick(null, null); }
			});
			rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { onRightMiddleBarButtonClick(null, null); }
			});
			leftMiddleBarButton.setVisibility(View.VISIBLE);
			centerMiddleBarButton.setVisibility(View.VISIBLE);
			rightMiddleBarButton.setVisibility(View.VISIBLE);
		}

		String html = extras.getString(QM_WEBVIEW_HTML);
		String url = extras.getString(QMBundleKeys.QM_WEBVIEW_URL);
		if (!TextUtils.isEmpty(html)) {
			// url becomes the base for relative links in the HTML; for example, html "<img
			// src='a.png'>" with a page url resolves a.png against that page, and a null url
			// leaves no base.
			webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
		} else {
			// Opened from the home screen without a bundle: the component's extra holds the URL.
			webView.loadUrl(TextUtils.isEmpty(url) ? qComponent.extra : url);
		}
	}

	@Override
	public void onLeftMiddleBarButtonClick(Context c, String title) {
		webView.reload();
	}

	@Override
	public void onCenterMiddleBarButtonClick(Context c, String title) {
		// On the first page there is no history, so the back button does nothing.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}
}
