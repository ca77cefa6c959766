/*
 * Robolectric tests run the lead screen and the screens it reaches (PIN entry, login, attendee
 * search and details) against a ConferenceServer started locally, on the port it reports. The
 * server reads its one account from a temporary JSON file. setUp points the shared web service URL
 * at that server and seeds four attendees; tearDown restores the URL and stops the server, so
 * every test gets a fresh server. Helpers call the server straight through JSONRPCWebService to
 * sign in, add leads and read the server's lead list, blocking on a latch. The screens do their
 * server work asynchronously, so tests poll with waitFor, which idles the main looper between
 * checks.
 */
package com.dralatix.conference.leadGeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestRows;
import com.dralatix.conference.attendee.AttendeeDetailsActivity;
import com.dralatix.conference.attendee.AttendeeSearchActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.stubs.ConferenceServer;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;
import com.dralatix.webservice.module.MyLeadsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The lead screen against the stand-in conference server. */
@RunWith(RobolectricTestRunner.class)
public class LeadGenerationActivityTest {

    /**
     * This is the toast shown when a scan or PIN matches no attendee that can be added as a lead.
     */
    private static final String NOT_FOUND = "There is no information found on record. Please try again";

    /**
     * The rule deletes the JSON file after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ConferenceServer server;
    private String oldUrl;
    /**
     * These are the _ids of the three published attendees, which details intents are checked
     * against.
     */
    private long abe, bob, cara;

    @Before
    public void setUp() throws Exception {
        Globals.setContext(RuntimeEnvironment.getApplication());
        File json = tmp.newFile("attendees.json");
        // The JSON holds one account, attendee u1 with password pw. signIn and the login test use
        // its credentials.
        Files.writeString(json.toPath(), "[{\"attendeeId\":\"u1\",\"firstName\":\"Ann\",\"lastName\":\"User\","
                + "\"email\":\"ann@x.com\",\"password\":\"pw\"}]");
        server = ConferenceServer.start(json.toPath(), 0);
        // The setting is static and shared with other tests, so it is saved here and put back in
        // tearDown.
        oldUrl = Globals.SETTINGS.WEB_SERVICE_URL;
        Globals.SETTINGS.WEB_SERVICE_URL = "http://127.0.0.1:" + server.port() + "/jsonrpc";
        // Attendees a1 to a3 are published with pins 1111 to 3333. a4 has publish "0", so scans,
        // PIN entry and search must all ignore it.
        cara = attendee("a1", "Cara", "Brown", "1111", "1");
        abe = attendee("a2", "Abe", "Adams", "2222", "1");
        bob = attendee("a3", "Bob", "Brown", "3333", "1");
        attendee("a4", "Dan", "Brown", "4444", "0");
    }

    @After
    public void tearDown() {
        Globals.SETTINGS.WEB_SERVICE_URL = oldUrl;
        server.stop();
    }

    private static long attendee(String id, String first, String last, String pin, String publish) {
        return TestRows.conference("attendees", "attendeeId", id, "firstName", first, "lastName", last,
                "pinId", pin, "publish", publish, "qmActive", "1", "title", "Buyer", "company", "Contoso");
    }

    /**
     * A functional interface whose method may throw lets the tests pass lambdas that call module
     * methods with checked exceptions.
     */
    private interface Call {
        void on(WebService ws) throws Exception;
    }

    /** Runs one server call through the app's web service; the bundle holds "error" on failure. */
    private static Bundle rpc(Call call, final List<String> leadIds) throws Exception {
        // The anonymous callback cannot assign a local, so it writes the bundle into this one-slot
        // array.
        final Bundle[] out = new Bundle[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.on(new JSONRPCWebService(new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
                // On success, every returned record's objectId is appended to leadIds, which is
                // how serverLeads collects the server's lead ids.
                for (ActiveRecord r : lists) {
                    leadIds.add(r.getString("objectId"));
                }
                out[0] = bundle;
                done.countDown();
            }

            @Override
            public void webServiceFail(String errorMessage, Bundle bundle) {
                // The failure message is put in the bundle under "error", so callers read success
                // and failure from one return value.
                bundle.putString("error", errorMessage);
                out[0] = bundle;
                done.countDown();
            }
        }));
        // The wait is at most five seconds. If neither callback fires, the test fails instead of
        // hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return out[0];
    }

    private static List<String> serverLeads() throws Exception {
        List<String> ids = new ArrayList<String>();
        rpc(ws -> MyLeadsModule.getMyLeads(ws), ids);
        return ids;
    }

    private static void signIn() throws Exception {
        Bundle b = rpc(ws -> LoginModule.signIn(ws, "ann@x.com", "pw"), new ArrayList<String>());
        User.setUserAttendeeId("u1");
        User.setUserLoggedIn(true);
        // This sets the same user state the login test checks after a real sign-in, with the token
        // the server returned.
        User.setUserAuthenticationToken(b.getString(LoginModule.TOKEN));
    }

    private static void addOnServer(String... ids) throws Exception {
        for (final String id : ids) {
            // Each add is its own blocking call, so all leads exist on the server before a screen
            // is launched.
            rpc(ws -> MyLeadsModule.addToMyLeads(ws, id, "", "0"), new ArrayList<String>());
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition first and then fails once 5000 ms have elapsed. Otherwise
        // it idles the main looper so callbacks posted by background calls can run, and sleeps 20
        // ms before trying again.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static LeadGenerationActivity launch() {
        // The lead screen is launched with no extras.
        return Robolectric.buildActivity(LeadGenerationActivity.class).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    private static String rowName(ListView lv, int position) {
        // Rows are rendered through getView, so names are read even for children not yet laid out.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.attendeeRowName)).getText().toString();
    }

    /** The next started screen must be AttendeeDetails for that _id; returns the name it shows. */
    private static String detailsShown(Activity from, long id) {
        // The next intent is popped from the given activity's own shadow, so the caller must be
        // the screen that made the tap.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AttendeeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("ID", -1));
        // The details screen is built from that intent, so the returned name is what the screen
        // loaded for the _id.
        Activity details = Robolectric.buildActivity(AttendeeDetailsActivity.class, intent).setup().get();
        return ((TextView) details.findViewById(R.id.attendeeDetailsName)).getText().toString();
    }

    private static int localLeads() {
        // This counts lead rows in the local database, not on the server.
        return MyLead.getMyLeads().getCount();
    }

    @Test
    public void listsTheServersLeadsSortedAndOpensOne() throws Exception {
        signIn();
        addOnServer("a1", "a2", "a3");
        // Another user's lead: not listed; it also keeps lead row _ids apart from the attendees' _ids.
        TestRows.user("myscannedobjects", "objectId", "a1", "attendeeId", "u9", "objectType", "lead");
        LeadGenerationActivity activity = launch();
        final ListView lv = list(activity);
        // The screen fetches leads from the server in the background, so the test waits for three
        // rows.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // Rows sort by last name, then first name: a2 (Adams) comes first, then a3 and a1, the two
        // Browns, by first name.
        assertEquals("Abe Adams", rowName(lv, 0));
        assertEquals("Bob Brown", rowName(lv, 1));
        assertEquals("Cara Brown", rowName(lv, 2));

        shadowOf(lv).performItemClick(1);
        // The tap opens details by the attendee's _id, which differs from any lead row _id.
        assertEquals("Bob Brown", detailsShown(activity, bob));
    }

    @Test
    public void scanWhileSignedOutGoesThroughSignIn() throws Exception {
        LeadGenerationActivity activity = launch();
        // The left bar button scans. Signed out, it first shows a dialog, and its positive button
        // starts the login screen for a result.
        activity.findViewById(R.id.leftMiddleBarButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's action is posted, so the looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The queue is cleared so the null check at the end sees only what the login result itself
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        EditText email = (EditText) login.findViewById(R.id.loginEmail);
        ((EditText) login.findViewById(R.id.loginPassword)).setText("pw");
        login.findViewById(R.id.loginButton).performClick();
        // With only a password filled in, the login screen refuses with this toast.
        assertEquals("Please enter your e-mail and password", ShadowToast.getTextOfLatestToast());
        email.setText("nobody@x.com");
        login.findViewById(R.id.loginButton).performClick();
        // The wrong e-mail is rejected by the server, and that toast arrives asynchronously, hence
        // the wait.
        waitFor(() -> "Invalid e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getUserLoggedIn());

        email.setText("ann@x.com");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("u1", User.getUserAttendeeId());
        assertTrue(User.getUserLoggedIn());
        assertFalse(User.getUserAuthenticationToken().isEmpty());
        // After a successful login, the user state is set and a local Attendee row for u1 exists.
        assertTrue(new Attendee("u1").exists());

        // The login result is not taken for a scan.
        ShadowToast.reset();
        // The login result comes back under the login's request code. No toast and no started
        // screen show it is not handled as a scan result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qrScanAddsTheLeadOnce() throws Exception {
        signIn();
        // The camera feature plus an activity resolving the SCAN intent make the scan button start
        // the scanner for a result, not the PIN screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "Scanner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        LeadGenerationActivity activity = launch();

        activity.findViewById(R.id.leftMiddleBarButton).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, scan.requestCode);

        // SCAN_RESULT holds an attendeeId. The details screen opens at once, while the lead is
        // added on the server in the background.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "a1"));
        assertEquals("Cara Brown", detailsShown(activity, cara));
        waitFor(() -> "Lead Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, localLeads());
        // After one scan, the lead exists once locally and once on the server.
        assertEquals(List.of("a1"), serverLeads());

        // a1 is already a lead, zz matches nobody, and a4 is unpublished. Each gives the not-found
        // toast and opens nothing, and the local count staying at 1 shows the repeat was not
        // added.
        for (String contents : new String[] {"a1", "zz", "a4"}) {
            ShadowToast.reset();
            shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
            assertEquals(contents, NOT_FOUND, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(1, localLeads());
    }

    @Test
    public void pinCodeAddsTheLeadWithoutCamera() throws Exception {
        signIn();
        // With no camera, the same button starts PINCodeActivity directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        LeadGenerationActivity activity = launch();
        activity.findViewById(R.id.leftMiddleBarButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PINCodeActivity.class.getName(), intent.getComponent().getClassName());

        PINCodeActivity pin = Robolectric.buildActivity(PINCodeActivity.class, intent).setup().get();
        EditText text = (EditText) pin.findViewById(R.id.pinCodeText);
        // 9999 matches no pin and 4444 belongs to unpublished a4. Both toast and leave the PIN
        // screen open with no lead added.
        for (String wrong : new String[] {"9999", "4444"}) {
            text.setText(wrong);
            pin.findViewById(R.id.pinCodeButton).performClick();
            assertEquals(wrong, NOT_FOUND, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(pin.isFinishing());
        assertEquals(0, localLeads());

        // 2222 is a2's pin, so the PIN screen finishes, opens a2's details and adds a2 as a lead.
        text.setText("2222");
        pin.findViewById(R.id.pinCodeButton).performClick();
        assertTrue(pin.isFinishing());
        assertEquals("Abe Adams", detailsShown(pin, abe));
        waitFor(() -> "Lead Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, localLeads());
        assertEquals(List.of("a2"), serverLeads());
    }

    @Test
    public void longPressRemovesTheLeadHereAndOnTheServer() throws Exception {
        signIn();
        addOnServer("a1", "a2");
        LeadGenerationActivity activity = launch();
        final ListView lv = list(activity);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // The extra idle lets the list lay out its children before getChildAt(0) is used.
        shadowOf(Looper.getMainLooper()).idle();

        // A long press on the first row shows a context menu, which Robolectric presents as an
        // alert dialog.
        lv.showContextMenuForChild(lv.getChildAt(0));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Remove this lead", menu.getAdapter().getItem(0).toString());
        menu.clickOnItem(0);
        // Removal is local and immediate: the row is gone before the server call completes,
        // leaving a1.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Cara Brown", rowName(lv, 0));
        // Server removal is asynchronous, so the lead list is polled. serverLeads throws checked
        // exceptions, so they are rethrown as AssertionError inside the supplier.
        waitFor(() -> {
            try {
                return serverLeads().equals(List.of("a1"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void exportComposesTheLeadsEmail() throws Exception {
        // Only the attendee id is set, with no login, so export works from local leads alone.
        User.setUserAttendeeId("u1");
        LeadGenerationActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        activity.findViewById(R.id.rightMiddleBarButton).performClick();
        // With no leads, export shows a toast and starts nothing.
        assertEquals("No Leads", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The lead row is added after launch, and the next press still finds it, so export reads
        // leads when pressed.
        TestRows.user("myscannedobjects", "objectId", "a1", "attendeeId", "u1", "objectType", "lead");
        activity.findViewById(R.id.rightMiddleBarButton).performClick();
        // The started intent wraps the ACTION_SEND intent under EXTRA_INTENT, as a chooser does.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("National Sales Meeting 2014 - My Leads", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(MyLead.prepareMyLeads(activity, "National Sales Meeting 2014"), body);
        // The body is exactly MyLead.prepareMyLeads's output for the event name, and each lead's
        // name line is followed by "title, company".
        assertTrue(body, body.contains("Cara Brown\nBuyer, Contoso"));
    }

    @Test
    public void searchListsMatchingAttendeesAndOpensOne() throws Exception {
        LeadGenerationActivity activity = launch();
        activity.launchSearchView();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AttendeeSearchActivity search = Robolectric.buildActivity(AttendeeSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.attendeeSearchText)).setText("bro");
        ListView lv = list(search);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Bob Brown", rowName(lv, 0));
        assertEquals("Cara Brown", rowName(lv, 1));

        shadowOf(lv).performItemClick(1);
        assertEquals("Cara Brown", detailsShown(search, cara));
    }

    @Test
    public void serverErrorsGoToWebServiceFail() throws Exception {
        // Without a token, the server answers with an error that arrives through webServiceFail
        // under "error".
        assertEquals("Not signed in", rpc(ws -> MyLeadsModule.getMyLeads(ws), new ArrayList<String>()).getString("error"));
        Globals.SETTINGS.WEB_SERVICE_URL = "http://127.0.0.1:1/jsonrpc";
        // Nothing listens on port 1, so the failed connection also goes to webServiceFail, with a
        // message the test does not pin down.
        assertNotNull(rpc(ws -> MyLeadsModule.getMyLeads(ws), new ArrayList<String>()).getString("error"));
    }

    @Test
    public void failedRemovalClosesTheScreen() throws Exception {
        // The user is logged in locally but holds no server token, so the removal call to the
        // server fails.
        User.setUserAttendeeId("u1");
        User.setUserLoggedIn(true);
        TestRows.user("myscannedobjects", "objectId", "a1", "attendeeId", "u1", "objectType", "lead");
        final LeadGenerationActivity activity = launch();
        ListView lv = list(activity);
        lv.showContextMenuForChild(lv.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The local row is removed at once, whatever the server later answers.
        assertEquals(0, lv.getAdapter().getCount());
        // The server failure finishes the lead screen.
        waitFor(activity::isFinishing);
    }
}
