package com.dralatix.quickstart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.TestRows;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Before
    public void setUp() {
        Globals.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signedInUserIsKeptPerContextAndLogoutClearsIt() throws Exception {
        TestRows.conference("attendees", "attendeeId", "a1", "firstName", "Ann", "lastName", "Lee",
                "allowEmail", "0", "allowMessage", "0", "allowPhone", "0");
        assertEquals(Attendee.ATTENDEE_CATEGORY.NONE, User.getUserAttendeeCategory());
        // As the login screen does: the server's attendee, then the logged-in flag and token.
        User.setUser(new Attendee(new JSONObject("{attendeeId:'a1', firstName:'Ann', lastName:'Lee',"
                + " email:'ann@x.com', category:'Suppliers', allowEmail:1, allowMessage:0, allowPhone:1}")));
        User.setUserLoggedIn(true);
        User.setUserAuthenticationToken("tok");

        assertEquals("a1|Ann Lee|ann@x.com|tok", User.getUserAttendeeId() + "|" + User.getUserName() + "|"
                + User.getUserEmail() + "|" + User.getUserAuthenticationToken());
        assertTrue(User.getUserLoggedIn());
        assertEquals(Attendee.ATTENDEE_CATEGORY.SUPPLIER, User.getUserAttendeeCategory());
        // The settings went through to the stored attendee row.
        assertEquals("101", "" + User.getUserEmailSetting() + User.getUserMessageSetting() + User.getUserPhoneSetting());
        assertEquals(1, new Attendee("a1").getInt("allowPhone"));
        // Another context keeps its own values.
        assertFalse(User.getUserLoggedIn("Other"));
        assertEquals("", User.getUserAttendeeId("Other"));

        User.logout(RuntimeEnvironment.getApplication());
        assertEquals("|||", User.getUserAttendeeId() + "|" + User.getUserName() + "|"
                + User.getUserEmail() + "|" + User.getUserAuthenticationToken());
        assertFalse(User.getUserLoggedIn());
        assertTrue(User.getShowDisclaimer());
    }
}
