/*
 * Shows a usage disclaimer in a WebView with agree and disagree buttons and reports the choice to
 * the caller: agree finishes with RESULT_OK and the launching intent, and disagree finishes with
 * RESULT_CANCELED and no data. Links tapped inside the disclaimer open in a separate details
 * WebView screen instead of navigating in place. setupActivity must run before bindContents
 * because it looks up the views that bindContents wires.
 */
package com.dralatix.conference;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.TextUtility;

public class DisclaimerActivity extends QMActivity {
	
	public static final int INTENT_SHOW_DISCLAIMER_REQUEST_CODE = 3020;
	private Button agreeButton;
	private Button disagreeButton;
	private WebView disclaimerTV;
	private Button goHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_details);
		setupActivity();
		bindContents();
		setTitle("Usage Disclaimer");
	}

	@Override
	protected void styleViews() {}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		agreeButton = (Button) findViewById(R.id.disclaimer_agree);
		disagreeButton = (Button) findViewById(R.id.disclaimer_disagree);
		disclaimerTV = (WebView) findViewById(R.id.disclaimer_text);
		goHome = (Button) findViewById(R.id.leftBarButton);
		// The left bar button is hidden so this screen offers no home shortcut.
		goHome.setVisibility(View.GONE);
	}

	@Override
	protected void bindContents() {
		String disclaimer = "<html><p>The use of the Harborline Show App is subject to Harborline's <a href=\"http://www.vendor.example/content/terms-of-access\">Terms of Access</a> to and <a href=\"http://www.vendor.example/content/privacy-policy\">Privacy Policy</a>. Click for the full terms.  If you do not agree to these terms do not use the Harborline Show App. \nThe Harborline Show App is licensed to you pursuant to the Brightpath EULA.</p></html>";
		// The last argument is false here because the text already contains <html>.
		TextUtility.setTextInWebView(disclaimerTV, disclaimer, Globals.STYLE.SECONDARY_RGB_COLOR, !disclaimer.contains("<html>"));
		agreeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});

		disagreeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		disclaimerTV.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Bundle bundle = new Bundle();
				// The title is chosen by substring, with access checked first: a URL containing
				// "privacy-policy" gets "Privacy Policy", and a URL matching neither gets no title
				// key.
				if (url.contains("access")) {
					bundle.putString("activity_title","Terms of Access");
				} else if (url.contains("privacy")) {
					bundle.putString("activity_title","Privacy Policy");
				}
				bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);
				bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_USE_DESKTOP_SITE, true);
				bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, false);
				bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, true);
				bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_BUTTON_HOME, false);
				launchDetailsActivity(bundle,"WebView");
				// Returning true keeps the disclaimer WebView itself from loading the link.
				return true;
			}
		});
	}
}
