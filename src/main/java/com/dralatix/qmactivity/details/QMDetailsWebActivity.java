package com.dralatix.qmactivity.details;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.utility.ActivityUtility;

/**
 * Details screen showing its record in the web screen's layout (details_web), whose middle bar
 * buttons refresh, go back and go forward; file links in the page go to the DownloadManager and the
 * download is remembered per screen type and detail id.
 */
public abstract class QMDetailsWebActivity extends QMWebActivity {

	protected ActiveRecord mDetailObject;
	private TextView mDownloadStatus;
	private boolean mOpenLinksInDeviceBrowser;

	/**
	 * Installs the default link handling, which follows the policy chosen
	 * by the setWebviewClientToHandleUrlClicks... methods. A subclass may install its own client
	 * after calling this; its client then decides instead.
	 */
	@Override
	protected void setupActivity() {
		super.setupActivity();
		mDownloadStatus = (TextView) findViewById(R.id.downloadStatus);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (mOpenLinksInDeviceBrowser) {
					ActivityUtility.openInDeviceBrowser(QMDetailsWebActivity.this, url);
					return true;
				}
				return false;
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				long downloadId = getDownloadManager().enqueue(request);
				getDownloadPreferences().edit().putLong(getFileDownloadKey(), downloadId).apply();
				checkForPreviousFileDownloader();
			}
		});
	}

	protected void loadUrlInWebview(WebView view, String url) {
		view.loadUrl(url);
	}

	/** Links tapped in the page load inside this web view (default client only). */
	protected void setWebviewClientToHandleUrlClicksToStayInApp() {
		mOpenLinksInDeviceBrowser = false;
	}

	/** Links tapped in the page open in the device browser (default client only). */
	protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser() {
		mOpenLinksInDeviceBrowser = true;
	}

	protected abstract String getFileDownloadComponentType();

	protected abstract long getFileDownloadComponentDetailId();

	/**
	 * Shows the state of the download recorded for this screen's record, if DownloadManager still
	 * knows it; otherwise the status line stays hidden.
	 */
	protected void checkForPreviousFileDownloader() {
		long downloadId = getDownloadPreferences().getLong(getFileDownloadKey(), -1);
		mDownloadStatus.setVisibility(View.GONE);
		if (downloadId == -1) {
			return;
		}
		Cursor cursor = getDownloadManager().query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				mDownloadStatus.setText(R.string.download_done);
			} else if (status == DownloadManager.STATUS_FAILED) {
				mDownloadStatus.setText(R.string.download_failed);
			} else {
				mDownloadStatus.setText(R.string.download_running);
			}
			mDownloadStatus.setVisibility(View.VISIBLE);
		}
		cursor.close();
	}

	private String getFileDownloadKey() {
		return getFileDownloadComponentType() + "_" + getFileDownloadComponentDetailId();
	}

	private SharedPreferences getDownloadPreferences() {
		return getSharedPreferences("QMFileDownloads", MODE_PRIVATE);
	}

	private DownloadManager getDownloadManager() {
		return (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	}
}
