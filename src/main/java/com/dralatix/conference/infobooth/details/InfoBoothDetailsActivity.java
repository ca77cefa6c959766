/*
 * Shows one info booth in a WebView, either by loading its URL or by rendering its HTML content.
 * initializeInfoBooth loads the booth from the intent's "ID" extra into mDetailObject once;
 * onCreate, onStart and bindContents each call it, so whichever runs first creates it. When the
 * booth has a URL, onStart also shows three bar buttons (refresh, back, forward) wired to the base
 * class handlers. setupActivity installs a WebViewClient that routes clicked links out of the app
 * and reopens other navigations in the app's own web screen.
 */
package com.dralatix.conference.infobooth.details;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.details.QMDetailsWebActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.InfoBooth;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class InfoBoothDetailsActivity extends QMDetailsWebActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initializeInfoBooth();

	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Harmless to repeat because initializeInfoBooth only creates the object when
		// mDetailObject is still null.
		initializeInfoBooth();
		
		final String infoBoothUrl = ((InfoBooth)mDetailObject).getInfoBoothUrl();
		
		// The navigation buttons only make sense for a loaded page, so booths with rendered
		// content keep them hidden.
		if(!TextUtils.isEmpty(infoBoothUrl)){
			
			leftMiddleBarButton.setBackgroundResource(R.drawable.button_refresh_selector);	
			centerMiddleBarButton.setBackgroundResource(R.drawable.button_arrow_left_selector);								
			rightMiddleBarButton.setBackgroundResource(R.drawable.button_arrow_right_selector);	
			
			leftMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The base handlers are called with null context and title, so they must not
					// rely on either argument.
					onLeftMiddleBarButtonClick(null,null);	
				}
			});
			
			centerMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCenterMiddleBarButtonClick(null,null);
				}
			});
			
			rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onRightMiddleBarButtonClick(null,null);	
				}
			});
			
			TextUtility.setViewVisibility(View.VISIBLE, leftMiddleBarButton, centerMiddleBarButton, rightMiddleBarButton);
			
		}

	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				
				// A hit test type above zero means the WebView found an element such as a link
				// under the last touch, so this branch handles links the user tapped.
				if(view.getHitTestResult() != null && view.getHitTestResult().getType() > 0){
					
					// Web links go to the device browser; any other scheme, e.g. "tel:" or
					// "mailto:", goes to whatever app handles ACTION_VIEW for it.
					if(url.startsWith("http:") || url.startsWith("https:")) {
						ActivityUtility.openInDeviceBrowser(InfoBoothDetailsActivity.this, url);
					}else{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						InfoBoothDetailsActivity.this.startActivity(i);
					}

				}
				else{
					// A navigation without a tap, such as a redirect, closes this screen and
					// reopens the URL in the generic "WebView" screen instead.
					finish();
					Bundle extras = QMWebActivity.setBundleForQMWebActivity(false, true, true, true, null, url, null);
					launchDetailsActivity(extras, "WebView");
				}
				// Returning true in every case keeps this WebView from loading the URL itself.
				return true;
			}

		});
	}
	
	@Override
	protected void bindContents() {
		
		initializeInfoBooth();

		String infoBoothUrl = ((InfoBooth)mDetailObject).getInfoBoothUrl();
		
		if(!TextUtils.isEmpty(infoBoothUrl)){
			
			// A booth URL takes priority, and its "content" is then never read.
			loadUrlInWebview(webView, infoBoothUrl);

			setWebviewClientToHandleUrlClicksToStayInApp();
			
		}else{
			// load content

			String infoBoothContent = mDetailObject.getString("content");

			if( !TextUtils.isEmpty(infoBoothContent)) {
				
				// Plain fragments get padding added; content that already carries an "<html>" tag
				// is rendered as given.
				boolean hasPadding = !infoBoothContent.contains("<html>");
				
				
				// White is used only when neither the content nor the component sets a background,
				// so a page with its own background-color, or a component with a background image,
				// shows through a transparent WebView.
				if(!infoBoothContent.contains("background-color") && TextUtils.isEmpty(qComponent.background)){
					webView.setBackgroundColor(Color.WHITE);
				}else{
					webView.setBackgroundColor(Color.TRANSPARENT);
			    }
				
				TextUtility.setTextInWebView(webView, infoBoothContent, Globals.STYLE.SECONDARY_RGB_COLOR,hasPadding);
				
			}
			
			setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser();
			
		}
		
		checkForPreviousFileDownloader();

	}
	
	
	
	@Override
	protected String getFileDownloadComponentType() {
		// Together with the booth id below, this identifies the booth's downloads to the base
		// class's file download handling.
		return "InfoBoothDetails";				
	}

	@Override
	protected long getFileDownloadComponentDetailId() {
		return mDetailObject.getId();			
	}
	
	@Override
	public boolean shouldReportAnalytics() {
		return true;
	}
	
	@Override
	public String[] getAnalyticsParams() {
		// Analytics receive a single parameter, the booth's "infoBoothId" column.
		final String[] params = new String[] {
				mDetailObject.getString("infoBoothId")
		};
		return params;
	}
	
	private void initializeInfoBooth() {
		if(mDetailObject == null){
			// Requires the launching intent to carry extras with an "ID" long; its value selects
			// the InfoBooth record.
			long detailId = getIntent().getExtras().getLong("ID");
			mDetailObject = new InfoBooth(detailId);
		}
	}
	
}
