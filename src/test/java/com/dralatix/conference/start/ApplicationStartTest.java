/*
 * Robolectric tests walk ApplicationStart through its launch gates in order: database encryption,
 * splash, push registration, login, disclaimer and intro video, then the home screen. The first
 * four gates depend on flags in shared preferences or User, so pass(n) marks them done and start()
 * shows which screen ApplicationStart opens next. reply() stops the controller, hands the last
 * opened screen's result back and resumes, as happens when that screen returns. Tests that change
 * static Globals settings get them restored in @After.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.DisclaimerActivity;
import com.dralatix.conference.EncryptDatabaseActivity;
import com.dralatix.conference.attendee.AttendeeSearchActivity;
import com.dralatix.conference.infobooth.InfoBoothTypeListingActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NestedEvent.LOGIN_TYPE loginType;
    private String videoName;
    private ActivityController<ApplicationStart> c;
    private Intent last;

    @Before
    public void setUp() {
        Globals.setContext(app);
        // LOGIN_TYPE_2 and VIDEO_INTRO_NAME are static and changed by some tests, so their values
        // are saved for restore().
        loginType = Globals.APPLICATION.LOGIN_TYPE_2;
        videoName = Globals.SETTINGS.VIDEO_INTRO_NAME;
        QuickAnalytics.getInstance().stopSession("test"); // static: another test may have started it
    }

    @After
    public void restore() {
        Globals.APPLICATION.LOGIN_TYPE_2 = loginType;
        Globals.SETTINGS.VIDEO_INTRO_NAME = videoName;
    }

    /** Marks the first gates as passed: 1 encryption, 2 splash, 3 push, 4 disclaimer. */
    private void pass(int gates) {
        put("applicationHasDoneInitialDBEncryption", true);
        if (gates > 1) put("applicationHasShownSplash", false);
        if (gates > 2) put("applicationHasRegisteredPush", true);
        // The disclaimer gate is kept on User, not in preferences.
        if (gates > 3) User.setShowDisclaimer(false);
    }

    private void put(String key, boolean value) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(app, key, value);
    }

    /** Launches ApplicationStart; returns the screen it opened. */
    private Intent start() {
        c = Robolectric.buildActivity(ApplicationStart.class).setup();
        // The opened intent is kept in last, so reply() can answer that same screen.
        return last = shadowOf(c.get()).getNextStartedActivity();
    }

    /** Returns the last opened screen's result to ApplicationStart; returns the screen opened next. */
    private Intent reply(int code, Intent data) {
        // Pausing and stopping before the result, then restarting and resuming, follows the real
        // order of returning from another screen. The next opened screen is read after the resume.
        c.pause().stop();
        shadowOf(c.get()).receiveResult(last, code, data);
        c.restart().resume();
        return last = shadowOf(c.get()).getNextStartedActivity();
    }

    private static void opened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void key(int code) {
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void firstRunEncryptsBothDatabases() throws Exception {
        Intent enc = start();
        opened(EncryptDatabaseActivity.class, enc);
        EncryptDatabaseActivity e = Robolectric.buildActivity(EncryptDatabaseActivity.class, enc).setup().get();
        // The wait is up to 250 rounds of 20 ms, about five seconds, for the encryption screen to
        // finish. The main looper is idled each round so posted work runs.
        for (int i = 0; i < 250 && !e.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertTrue(QMSharedPreferenceUtility.getBooleanSharedPreferences(app, "applicationHasDoneInitialDBEncryption"));
        assertTrue(app.getDatabasePath("ConferenceDB.db").exists());
        assertTrue(app.getDatabasePath("UserInfoDB.db").exists());
        // Once encryption is recorded, an OK result moves on to the splash gate.
        opened(SplashActivity.class, reply(Activity.RESULT_OK, shadowOf(e).getResultIntent()));
    }

    @Test
    public void analyticsSessionStartsOnce() {
        pass(4);
        start();
        // A second launch must not start another session. The log count below shows one "Session
        // started" line across both launches.
        start();
        int started = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickAnalytics")) {
            if (item.msg.startsWith("Session started")) started++;
        }
        assertEquals(1, started);
    }

    @Test
    public void splashShowsOnFirstRunOnlyAndClosesItself() {
        pass(1);
        Intent splash = start();
        opened(SplashActivity.class, splash);
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Idling the looper for SPLASH_DURATION_MS runs the splash's delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DURATION_MS));
        assertTrue(s.isFinishing());
        // Even a cancelled splash result moves on to the disclaimer, and a fresh launch skips the
        // splash too.
        opened(DisclaimerActivity.class, reply(Activity.RESULT_CANCELED, null));
        opened(DisclaimerActivity.class, start());
    }

    @Test
    public void pushRegistersOnce() {
        pass(2);
        start();
        // The first launch starts the REGISTER service. The second starts none, so the flag
        // persisted.
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
        start();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void loginGateOpensForGlobalAndEventLogin() {
        pass(3);
        Globals.APPLICATION.LOGIN_TYPE_2 = NestedEvent.LOGIN_TYPE.global;
        Intent login = start();
        opened(LoginActivity.class, login);
        // Global login is flagged in the intent, and that login screen hides its left bar button.
        assertTrue(login.getBooleanExtra("loginIsGlobalLogin", false));
        assertEquals(View.GONE, Robolectric.buildActivity(LoginActivity.class, login).setup().get().findViewById(R.id.leftBarButton).getVisibility());
        Globals.APPLICATION.LOGIN_TYPE_2 = NestedEvent.LOGIN_TYPE.event;
        // The event login type opens the login screen with the global flag false.
        assertFalse(start().getBooleanExtra("loginIsGlobalLogin", true));
        User.setUserLoggedIn(true);
        // Once the user is logged in, returning OK from login moves on to the disclaimer.
        opened(DisclaimerActivity.class, reply(Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void disclaimerShowsUntilAgreedAndDisagreeLogsOut() {
        pass(3);
        Globals.APPLICATION.LOGIN_TYPE_2 = NestedEvent.LOGIN_TYPE.event;
        User.setUserLoggedIn(true);
        opened(DisclaimerActivity.class, start());
        // Cancelling the disclaimer logs the user out and goes back to login.
        opened(LoginActivity.class, reply(Activity.RESULT_CANCELED, null));
        assertFalse(User.getUserLoggedIn());
        User.setUserLoggedIn(true);
        opened(DisclaimerActivity.class, reply(Activity.RESULT_OK, new Intent()));
        // Agreeing opens home, and a later launch goes straight there.
        opened(MainEventHomeActivity.class, reply(Activity.RESULT_OK, new Intent()));
        opened(MainEventHomeActivity.class, start());
    }

    @Test
    public void introVideoPlaysOnceWhenItsRawResourceExists() {
        pass(4);
        Globals.SETTINGS.VIDEO_INTRO_NAME = "intro_missing";
        // A name with no matching raw resource skips the video gate.
        opened(MainEventHomeActivity.class, start());
        // The app ships no raw resource; the framework's own raw ringtone stands in for one.
        Globals.SETTINGS.VIDEO_INTRO_NAME = "android:raw/fallbackring";
        Intent video = start();
        opened(VideoPlayActivity.class, video);
        // The video is passed by resource id, so 0 means no resource was found, and it plays
        // without controls.
        assertNotEquals(0, video.getIntExtra(QMBundleKeys.VIDEOS_URI, 0));
        assertFalse(video.getBooleanExtra(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true));
        opened(MainEventHomeActivity.class, reply(Activity.RESULT_OK, video));
        // After the video plays once, later launches go straight home.
        opened(MainEventHomeActivity.class, start());
    }

    @Test
    public void homeListsComponentsAndOpensTheTappedOne() {
        pass(4);
        MainEventHomeActivity home = Robolectric.buildActivity(MainEventHomeActivity.class, start()).setup().get();
        ListView list = home.findViewById(R.id.listView);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((QMComponent) list.getAdapter().getItem(i)).title);
        }
        // The home list shows the configured components in this order.
        assertEquals(Arrays.asList("Seminars", "My Leads", "Search Attendees"), titles);
        shadowOf(list).performItemClick(0);
        // Tapping the first component, Seminars, opens the booth category screen.
        opened(InfoBoothTypeListingActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void secondBackPressSendsTheTaskBack() {
        pass(4);
        start();
        key(KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast and keeps the task in front.
        assertFalse(shadowOf(c.get()).isTaskMovedToBack());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(shadowOf(c.get()).isTaskMovedToBack());
        // The second press sends the task back without a second toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Press back again to exit the app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchKeyOpensSearchAndResetsTheBackCount() {
        pass(4);
        start();
        key(KeyEvent.KEYCODE_BACK);
        // The search key opens attendee search and clears the back count, so the next back press
        // only warns again.
        key(KeyEvent.KEYCODE_SEARCH);
        opened(AttendeeSearchActivity.class, shadowOf(c.get()).getNextStartedActivity());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shadowOf(c.get()).isTaskMovedToBack());
    }
}
