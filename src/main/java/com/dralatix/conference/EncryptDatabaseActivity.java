/*
 * Shows a loading screen while a background task loads the SQLCipher libraries and opens the user
 * and conference databases through Database.getInstance. It then stores the preference flag
 * applicationHasDoneInitialDBEncryption and closes with RESULT_OK. The task reports each stage
 * through onProgressUpdate, which turns a stage number into a caption and a percentage and posts
 * them to a Handler built in bindContents; the completion message goes to that Handler straight
 * from the background thread. Back and search are swallowed, so neither closes the screen early.
 */
package com.dralatix.conference;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

public class EncryptDatabaseActivity extends QMActivity{

	private ProgressBar mLoadingPageProgressBar, mLoadingPageProgressBarIndeterminate;
	private TextView mLoadingText, mLoadingPageProgressCaption;
	private View mLoadingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page);
		setupActivity();
		styleViews();
		bindContents();
	}
	
	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		mLoadingView = findViewById(R.id.loadingLayout);
		mLoadingText = (TextView)findViewById(R.id.loadingPageText);
		mLoadingPageProgressCaption = (TextView)findViewById(R.id.loadingPageProgressCaption);
		mLoadingPageProgressBar = (ProgressBar)findViewById(R.id.loadingPageProgressBar);
		mLoadingPageProgressBarIndeterminate = (ProgressBar)findViewById(R.id.loadingPageProgressBarIndeterminate);
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextStyle(mLoadingText, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
		TextUtility.setTextStyle(mLoadingPageProgressCaption, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}

	@Override
	protected void bindContents() {
		mLoadingView.setVisibility(View.VISIBLE);
		// The drawable is looked up by the name in settings; if none has that name, getIdentifier
		// returns 0 and setBackgroundResource(0) clears the background.
		int resID = getResources().getIdentifier(Globals.SETTINGS.HOME_VERTICAL_BACKGROUND, "drawable", this.getPackageName());
		mLoadingView.setBackgroundResource(resID);
		TextUtility.setText(mLoadingText, "Loading...");
		
		
		// A no-argument Handler binds to the looper of the thread that creates it; bindContents
		// runs from onCreate, so messages are handled on the main thread, where the views may be
		// touched.
		Handler resultHandler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		switch(msg.what){
        		// Any what other than RESULT_PROGRESS lands here, including RESULT_SUCCESS, which
        		// has no case of its own.
        		default:
        			//Encryption done: remember it and close this screen.
        			mLoadingPageProgressBarIndeterminate.setVisibility(View.GONE);
        			mLoadingPageProgressBar.setVisibility(View.INVISIBLE);
        			TextUtility.setTextVisibility(mLoadingPageProgressCaption, View.GONE);
					QMSharedPreferenceUtility.putBooleanSharedPreferences(EncryptDatabaseActivity.this, "applicationHasDoneInitialDBEncryption", true);
        			mLoadingView.setVisibility(View.GONE);
        			finish();
        			break;
        		case EncryptDBAsyncTask.RESULT_PROGRESS:
        			mLoadingPageProgressBarIndeterminate.setVisibility(View.VISIBLE);
        			mLoadingPageProgressBar.setVisibility(View.VISIBLE);
        			// arg1 holds the percentage from onProgressUpdate, for example 60 during the
        			// user database stage, and obj holds the caption string.
        			mLoadingPageProgressBar.setProgress(msg.arg1);
        			TextUtility.setText(mLoadingPageProgressCaption, (String)msg.obj);
        			TextUtility.setTextVisibility(mLoadingPageProgressCaption, View.VISIBLE);
        			break;
        		}
        	}
        };
        
        // The task gets the activity as its Context and the Handler as its only route back to the
        // UI.
        EncryptDBAsyncTask encryptAsyncTask = new EncryptDBAsyncTask(
        		EncryptDatabaseActivity.this, resultHandler);
        encryptAsyncTask.execute();
	}
	
	@Override 
    public void finish() { 
	   // Placed before super.finish, this suppresses the exit animation; the handler's completion
	   // branch exits through here, so the caller gets RESULT_OK with the launching intent.
	   overridePendingTransition(0, 0);
	   setResult(RESULT_OK, getIntent());
	   super.finish();
    }
	
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    if( keyCode == KeyEvent.KEYCODE_SEARCH )
	    	handled = true;
	    if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
	    	handled = true;
	    return handled;
	  }
	
	private class EncryptDBAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        
	    /**
	     * Stage numbers passed through publishProgress; they overlap in value with the RESULT_
	     * codes but are compared only inside onProgressUpdate.
	     */
	    private static final int PROGRESS_INITIAL = 1;
	    private static final int PROGRESS_LOAD_LIB = 2;
	    private static final int PROGRESS_ENCRYPT_USERDB = 3;
	    private static final int PROGRESS_ENCRYPT_CONFERENCEDB = 4;
	    private static final int PROGRESS_FINISH = 5;

        
        public static final int RESULT_SUCCESS = 1;
        public static final int RESULT_FAIL = 2;
        public static final int RESULT_PROGRESS = 3;
        
        private Handler resultHandler;
        private Context ctx;
        
        public EncryptDBAsyncTask(Context ctx, Handler handler){
        	this.ctx = ctx;
        	this.resultHandler = handler;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Each stage is published before its work starts, so the bar shows the step in
            // progress: 30 while the libraries load, 60 while the user database opens and 90 for
            // the conference database.
            publishProgress(PROGRESS_INITIAL);
            publishProgress(PROGRESS_LOAD_LIB);
            Database.loadSQLCipherLibs(ctx);
            
           
            publishProgress(PROGRESS_ENCRYPT_USERDB);
            Database.getInstance(ctx, "UserInfoDB.db");
            
            publishProgress(PROGRESS_ENCRYPT_CONFERENCEDB);
            Database.getInstance(ctx, "ConferenceDB.db");
            
            publishProgress(PROGRESS_FINISH);
            // Completion is signalled by this message rather than by the returned Boolean;
            // obtainMessage targets resultHandler, so sendToTarget queues the message on the main
            // thread.
            Message message = resultHandler.obtainMessage();
            message.what = RESULT_SUCCESS;
            message.sendToTarget();
            
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        	// Runs on the main thread and maps a stage to a caption and a percentage; for example,
        	// PROGRESS_ENCRYPT_USERDB (3) gives "Initializing" and 60, wrapped in a
        	// RESULT_PROGRESS message.
        	Message message = resultHandler.obtainMessage();
        	message.what = RESULT_PROGRESS;
        	switch(values[0].intValue()){
        	case PROGRESS_INITIAL:
        		message.obj = "Initializing";
        		message.arg1 = 1;
        		break;
        	case PROGRESS_LOAD_LIB:
        		message.obj = "Initializing";
        		message.arg1 = 30;
        		break;
        	case PROGRESS_ENCRYPT_USERDB:
        		message.obj = "Initializing";
        		message.arg1 = 60;
        		break;
        	case PROGRESS_ENCRYPT_CONFERENCEDB:
        		message.obj = "Initializing";
        		message.arg1 = 90;
        		break;
        	case PROGRESS_FINISH:
        		message.obj = "Finished";
        		message.arg1 = 100;
        		break;
            default:
            	message.obj = "Finishing";
            	message.arg1 = 100;
            	break;
        	}
        	message.sendToTarget();
        }
	}

}
