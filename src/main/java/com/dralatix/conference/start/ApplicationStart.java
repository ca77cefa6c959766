/*
 * Routes the app's launch: each time this activity starts, redirectApplicationStart walks an
 * ordered chain of one-time setup steps (database encryption, analytics, splash, push
 * registration) and then gate screens (login, nested event choice, disclaimer, intro video). It
 * launches the first step still pending, and once none are left it opens the main home screen.
 * Progress is kept in shared preference flags and User state, so a step is skipped once its flag
 * is set. onActivityResult records what the launched screens return, and onStart re-runs the chain
 * when this activity comes back into view.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.DisclaimerActivity;
import com.dralatix.conference.EncryptDatabaseActivity;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.push.MyGCM;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

import java.util.Calendar;

public class ApplicationStart extends QMActivity{
    private static final String TAG = ApplicationStart.class.getSimpleName();

    private static final int GLOBAL_LOGIN = 987;

    /**
     * Request codes handed to the launched screens and matched again in onActivityResult.
     */
    public static final int INTENT_INITIAL_SPLASH = 53;
    public static final int INTENT_NESTED_APP_RETRIEVAL = 55;
    public static final int INTENT_LOGIN_EVENT_COMPONENT_REQUEST = 56;
    public static final int INTENT_INITIAL_VIDEO = 57;
    public static final int INTENT_ENCRYPT_DB = 58;

    /**
     * Counts consecutive back presses. It is reset to 0 on pause, on search, on any other key and
     * after the task is moved back.
     */
    private int backCounter = 0;

    /**
     * When true, and all setup steps are done, this activity only proxies the login screen and
     * hands its result back to its own caller.
     */
    private boolean mCalledForLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        Bundle callingBundle = getIntent().getExtras();
        if(callingBundle != null){
            // Defaults to false when the extra is absent.
            mCalledForLogin = callingBundle.getBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, false);
        }
        View mainLayout = findViewById(R.id.layout);
        // getIdentifier returns 0 when no drawable has that name, and a 0 resource clears the
        // background.
        int mainBg = getResources().getIdentifier(Globals.SETTINGS.HOME_VERTICAL_BACKGROUND, 
                "drawable", 
                getPackageName());
        mainLayout.setBackgroundResource(mainBg);
        // setupActivity must run before styleViews, because styleViews colours mLoadingText, which
        // is assigned there.
        setupActivity();
        styleViews();
        bindContents();
        if (isTaskRoot()) {
            Globals.setContext(this);
        }
    }

    /**
     * Branch order is the launch priority. A branch that launches a screen ends the pass, so only
     * one screen opens at a time. The analytics and push branches show nothing and recurse to
     * reach the next step; the analytics recursion ends only once hasAnalyticsSessionStarted
     * reports true.
     */
    private void redirectApplicationStart() {
        // Runs on every start until applicationHasDoneInitialDBEncryption is true, and stores the
        // current time in milliseconds as a string each time it does.
        if(!QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "applicationHasDoneInitialDBEncryption", false)){
            QMSharedPreferenceUtility.putStringSharedPreferences(this,"dateApplicationInstall", ""+Calendar.getInstance().getTimeInMillis());
            Intent encryptDBScreenIntent = new Intent(this, EncryptDatabaseActivity.class);
            startActivityForResult(encryptDBScreenIntent, INTENT_ENCRYPT_DB);
        }else if (isTaskRoot() && !QuickAnalytics.hasAnalyticsSessionStarted()) {
            //start analytics for the first time this instance of
            //the Application has run
            startAnalytics();
            //return to this method to continue launching the first activity
            redirectApplicationStart();
        } else if(QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "applicationHasShownSplash",true)){
            // The flag defaults to true, so a first run shows the splash. It is cleared right
            // after launching so the splash appears once.
            launchDetailsActivityForResult(this, new Bundle(), "SplashDetails", INTENT_INITIAL_SPLASH);
            QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "applicationHasShownSplash",false);
        }else if(!QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "applicationHasRegisteredPush",false)){
            // The flag is set right after register is called, then the pass recurses and falls
            // through this branch.
            MyGCM.register(this);
            QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "applicationHasRegisteredPush",true);
            redirectApplicationStart();
        }else if(mCalledForLogin){
            // Passes the caller's own extras through to the login screen.
            launchDetailsActivityForResult(this, getIntent().getExtras(), "LoginDetails", INTENT_LOGIN_EVENT_COMPONENT_REQUEST);
        }else{
            Bundle bundle = new Bundle();

            // Gate order: global login, nested event choice, event login (non-nested apps only),
            // disclaimer, intro video, nested re-viewing, then home. Both logins use request code
            // 10914, which onActivityResult ignores, leaving the next pass to onStart.
            if (Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.global) && !User.getUserLoggedIn()) {
                bundle.putBoolean("loginIsGlobalLogin",true);
                launchDetailsActivityForResult(this, bundle, "LoginDetails", 10914);
            }else if(Globals.SETTINGS.NESTED_IS_NESTED_APP && !User.getUserHasChosenEvent()) {
                launchDetailsActivityForResult(this, bundle, Globals.SETTINGS.NESTED_FIRST_CLASS_LAUNCH, INTENT_NESTED_APP_RETRIEVAL);
            }else if(Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.event) && !Globals.SETTINGS.NESTED_IS_NESTED_APP && !User.getUserLoggedIn()) {
                bundle.putBoolean("loginIsGlobalLogin",false);
                launchDetailsActivityForResult(this, bundle, "LoginDetails", 10914);
            }else if(User.getShowDisclaimer()) {
                launchDetailsActivityForResult(this, bundle, "DisclaimerDetails", DisclaimerActivity.INTENT_SHOW_DISCLAIMER_REQUEST_CODE);
            }else if(checkShouldShowIntroVideo()) {
                // checkShouldShowIntroVideo has already made sure this raw resource id is
                // non-zero.
                int videoURI = getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName());
                bundle.putInt(QMBundleKeys.VIDEOS_URI, videoURI);
                bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, false);
                launchDetailsActivityForResult(this, bundle, "VideoDetails", INTENT_INITIAL_VIDEO);
            }else if(isCalledForNestedAppViewing() && TextUtils.isEmpty(QMSharedPreferenceUtility.getStringSharedPreferences(this, "nestedAppLoggedIntoAnotherEvent")) && !QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "nestedAppSuccessfullyChosenEvent",false)){
                QMSharedPreferenceUtility.putStringSharedPreferences(this, "nestedAppLoggedIntoAnotherEvent", DatabaseInfo.getCurrentContextName(null));
                launchDetailsActivityForResult(this, new Bundle(), Globals.SETTINGS.NESTED_FIRST_CLASS_LAUNCH, INTENT_NESTED_APP_RETRIEVAL);
            }else {
                // Restores or clears the nested event selection before the database instance is
                // obtained and the home screen is launched.
                checkIfPreviousDBWasSelectedFromDifferentSession();
                Database.getInstance(this, "ConferenceDB.db");
                launchDetailsActivity(bundle, "MainEventHome");
            }
        }
    }
    /**
     * Runs only once the user has chosen an event. If the chooser did not end with a choice, it
     * restores the context name saved before the chooser opened; if it did, it clears the success
     * flag for the next launch. Either way the saved name is emptied, so the re-viewing branch can
     * fire on a later launch.
     */
    private void checkIfPreviousDBWasSelectedFromDifferentSession(){
        //Check for nested apps
        if(User.getUserHasChosenEvent()){
            if(!QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "nestedAppSuccessfullyChosenEvent",false)){
                String previousDBSelected = QMSharedPreferenceUtility.getStringSharedPreferences(this, "nestedAppLoggedIntoAnotherEvent");
                if(!TextUtils.isEmpty(previousDBSelected)){
                    DatabaseInfo.setCurrentContextName(previousDBSelected);
                }
            }else{
                QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "nestedAppSuccessfullyChosenEvent",false);
            }
            QMSharedPreferenceUtility.putStringSharedPreferences(this, "nestedAppLoggedIntoAnotherEvent", "");
        }
    }
    @Override
    protected  void setupActivity(){
        super.setupActivity();
        mLoadingText = (TextView) findViewById(R.id.loadingPageText);
    }
    private TextView mLoadingText; 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before resultCode, so a splash result is ignored even when cancelled.
        if (requestCode == INTENT_INITIAL_SPLASH) {
            //nothing to do here; onStart continues the start flow
        } else if (resultCode == RESULT_OK) {
            Bundle returningBundle = data.getExtras();
            if (requestCode == INTENT_INITIAL_VIDEO) {
                //Save the fact that the video has been seen
                QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "hasViewedIntroVideo", true);
                //return to the first spot
                redirectApplicationStart();
            }else if(requestCode == INTENT_ENCRYPT_DB){
                //nothing to do here; onStart continues the start flow
            }else if(requestCode == 10914){
                //nothing to do here; onStart continues the start flow
            }else if (requestCode == INTENT_NESTED_APP_RETRIEVAL) {
                // Missing key reads as false, which leaves the user's chosen-event state
                // unchanged.
                boolean hasChosenEvent = returningBundle.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN);
                if(hasChosenEvent){
                    User.setUserHasChosenEvent(hasChosenEvent);
                }
                // Set whether or not an event was chosen;
                // checkIfPreviousDBWasSelectedFromDifferentSession reads it to decide whether to
                // restore the earlier context.
                QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "nestedAppSuccessfullyChosenEvent",true);
            }else if(requestCode == INTENT_LOGIN_EVENT_COMPONENT_REQUEST){
                // Forwards the login screen's data unchanged, then closes so the caller receives
                // it.
                setResult(RESULT_OK, data);
                finish();
            }else if(requestCode == DisclaimerActivity.INTENT_SHOW_DISCLAIMER_REQUEST_CODE){
                // Accepting the disclaimer turns it off, so the next pass skips that gate.
                User.setShowDisclaimer(false);
            }
        }else{
            // A cancelled login proxy is reported to the caller as RESULT_CANCELED.
            if(requestCode == INTENT_LOGIN_EVENT_COMPONENT_REQUEST){
                setResult(RESULT_CANCELED);
                finish();
            }else if(requestCode == DisclaimerActivity.INTENT_SHOW_DISCLAIMER_REQUEST_CODE){
                // Declining the disclaimer logs the user out, so the next pass starts again from
                // the login gates.
                User.logout(this);
            }
        }
    }
    @Override
    public void onRestart(){
        super.onRestart();
        // bindContents is empty here, so this has no visible effect in this class.
        bindContents();
    }
    @Override
    public void onStart(){
        super.onStart();
        // Runs on every return to the foreground, including after each launched screen finishes.
        // This is what continues the chain for result codes that onActivityResult ignores.
        redirectApplicationStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports keys other than back and search as unhandled.
        boolean handled = true;
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0)) {
            // The post-increment compares the value before counting, so the first press shows the
            // toast and the second sends the task to the back. Pausing, searching or pressing any
            // other key resets the count.
            if(backCounter++ == 1){
                resetBackButtonCounter();
                // Hides the whole task instead of finishing this activity, so the app resumes
                // where it left off.
                moveTaskToBack(true);
            }else{
                ActivityUtility.showShortToastMessage(this, "Press back again to exit the app.");
            }
        } else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
            resetBackButtonCounter();
        } else {
            resetBackButtonCounter();
            handled = false;
        }
        return handled;
    }
    private void resetBackButtonCounter(){
        backCounter = 0;
    }
    @Override
    protected void onPause(){
        super.onPause();
        resetBackButtonCounter();
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Matches startAnalytics, which only the task root reaches in redirectApplicationStart.
        if(isTaskRoot()){
            QuickAnalytics.getInstance().stopSession("");
        }
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextColor(mLoadingText, QMDefaultStyleSheet.getPrimaryColor());
    }

    /**
     * True only when a video name is configured, a raw resource with that name exists, and
     * hasViewedIntroVideo is not yet true. That flag is set after the video returns RESULT_OK.
     */
    private boolean checkShouldShowIntroVideo(){
        if(!TextUtils.isEmpty(Globals.SETTINGS.VIDEO_INTRO_NAME)){
            if(getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName())!=0){
                boolean userHasntSeenIntroVideo = !QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "hasViewedIntroVideo");
                if(userHasntSeenIntroVideo){
                    return true;
                }
            }
        }
        return false;
    }
    private boolean isCalledForNestedAppViewing(){
        Bundle bundle = getIntent().getExtras();
        // The emptiness check keeps equals from being called on a null extra. Either this
        // component extra or the intent flag on the next line is enough to count as nested
        // viewing.
        boolean isCalledForNestedAppViewingFromQMComponent = qComponent!=null && !TextUtils.isEmpty(qComponent.extra) && qComponent.extra.equals("nestedAppViewing");
        boolean isCalledForNestedAppViewingFromBundle = bundle!=null && bundle.getBoolean("NestedAppViewListRequest",false);
        return isCalledForNestedAppViewingFromBundle || isCalledForNestedAppViewingFromQMComponent;
    }
}
