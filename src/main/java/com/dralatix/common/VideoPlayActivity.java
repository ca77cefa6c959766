/*
 * Plays one video full-screen in landscape and closes with RESULT_OK, returning the launching
 * intent, when playback ends or the optional skip button is pressed. The source comes from the
 * intent extras, either as a URI string or as a numeric raw resource id that is turned into an
 * android.resource URI. Playback starts as soon as the VideoView reports the media prepared, and
 * the back and search keys are swallowed so neither closes the player.
 */
package com.dralatix.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.TextUtility;

public class VideoPlayActivity extends QMActivity {

	private VideoView mVideoView;
	private String mUri;
	private boolean showControls;

	public VideoPlayActivity() {
		super();
	}
	
	/**
	 * Builds the extras for launching this activity; only the URI is set, so controls default to
	 * shown.
	 */
	static public Bundle prepareBundle(String videoUrl) {
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.VIDEOS_URI,videoUrl);
		return bundle;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		mVideoView = (VideoView) findViewById(R.id.VideoView);
		
		//Possibly use sensor for orientation instead
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		
		Bundle bundle = getIntent().getExtras();
		mUri = bundle.getString(QMBundleKeys.VIDEOS_URI);
		showControls = bundle.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
		// If no string was stored under the URI key, the same key is read as an int; getInt yields
		// 0 when absent, so mUri then becomes "0" rather than staying empty.
		if (TextUtils.isEmpty(mUri)) {
			mUri = "" + bundle.getInt(QMBundleKeys.VIDEOS_URI);
		}
		Uri uri;
		if (TextUtils.isDigitsOnly(mUri)) {
			uri = Uri.parse("android.resource://" + getApplication().getPackageName() + "/" + mUri);
		} else {
			uri = Uri.parse(mUri);
		}
		VideoController mc = null;
		if (showControls) {
			mc = new VideoController(this);
		}
		// With controls off, mc stays null and the view gets no controller, so there are no seek
		// controls and no skip button.
		mVideoView.setMediaController(mc);
		mVideoView.setVideoURI(uri);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Gives the same result as the skip button, so a caller cannot tell a skipped
				// video from one that played to the end.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
			
		});
	}
	
	
	/**
	 * MediaController that adds a right-aligned skip button each time it is anchored; the button's
	 * handler calls the outer activity's setResult and finish.
	 */
	private class VideoController extends MediaController {
		
		public VideoController(Context context) {
			super(context);
		}
		
		@Override
		public void setAnchorView(View view) {
			super.setAnchorView(view);
			Button closeButton = new Button(getContext());
			closeButton.setBackgroundResource(R.drawable.button_template_selector);
			closeButton.setPadding(10, 0, 0, 10);
			closeButton.setText(R.string.Video_skip);
			TextUtility.setTextStyle(closeButton, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getButtonTextColor(), Typeface.BOLD);
			
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
			});
			
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.RIGHT;
			addView(closeButton,frameParams);
	    }
		
	}

	@Override
	protected void styleViews() {
		
	}
	
	@Override
	protected void bindContents() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back (first press only, not auto-repeat) and search are consumed; every other key
		// returns false without calling super.
		boolean handled = false;
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			handled = true;
		} else if( keyCode == KeyEvent.KEYCODE_SEARCH ) {
			handled = true;
		}
		return handled;
	}

}
