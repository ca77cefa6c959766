/*
 * Checks the attendee model's lookups, its name and address formatting, its search filters, and
 * the joins against events, contacts and leads. setUp inserts three attendees: a1, a supplier with
 * a full address who allows messages; a2, a customer with only a city who does not; and a3, who is
 * unpublished. The helper col reads one column of every cursor row into a comma-joined string, so
 * each filter's result and order fit in one assertion. Later tests add user-side rows for scanned
 * objects, contacts and leads, and set the current user's attendee id through User before reading
 * them.
 */
package com.dralatix.quickstart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.TestRows;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendeeTest {

    @Before
    public void setUp() {
        Globals.setContext(RuntimeEnvironment.getApplication());
        // Only a1 gets an explicit _id of 7, so that new Attendee(7L) can find it.
        TestRows.conference("attendees", "_id", "7", "attendeeId", "a1", "pinId", "P1", "firstName", "Ann",
                "lastName", "lee", "company", "Acme", "category", "Suppliers", "address", "1 Main St",
                "city", "Austin", "state", "TX", "zipCode", "78701", "country", "USA",
                "allowMessage", "1", "publish", "1", "qmActive", "1", "sortOrder", "1");
        TestRows.conference("attendees", "attendeeId", "a2", "firstName", "Sean", "lastName", "O'Brien",
                "company", "Bolt", "category", "Customers", "title", "CEO", "email", "sean@x.com",
                "phone", "555", "city", "Reno", "allowMessage", "0", "publish", "1", "qmActive", "1", "sortOrder", "1");
        // a3 has publish 0 and is missing from every name, message and sort list below, yet it
        // still comes back through myscannedobjects as a contact.
        TestRows.conference("attendees", "attendeeId", "a3", "firstName", "Zed", "lastName", "Adams",
                "company", "Acme", "publish", "0", "qmActive", "1", "sortOrder", "1");
    }

    // The column's values of all rows, read as a record reads them; closes the cursor.
    static String col(Cursor c, String column) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < c.getCount(); i++) {
            // Each row i is wrapped in an ActiveRecord with an empty table name and read through
            // getString; a null value is appended as the text "null".
            s.append(i > 0 ? "," : "").append(new ActiveRecord("", c, i).getString(column));
        }
        // The cursor is closed here, so callers must not use it again after col returns.
        c.close();
        return s.toString();
    }

    @Test
    public void attendeesAreLookedUpAndFiltered() {
        // Looks a1 up by its pinId.
        Attendee ann = new Attendee("P1", true);
        assertEquals("a1", ann.getString("attendeeId"));
        assertEquals("Ann lee", new Attendee(7L).getFullName());
        // The header letter comes from the last name, upper-cased: "lee" gives "L".
        assertEquals("L", ann.getHeaderText());
        // The address is street, newline, then city, state and zip joined by ", ", newline,
        // country; a2 has only a city, so "Reno" stands alone with no separators.
        assertEquals("1 Main St\nAustin, TX, 78701\nUSA", new Attendee("a1").getFullAddress());
        assertEquals("Reno", new Attendee("a2").getFullAddress());
        // An unknown id yields a record whose exists() is false rather than an exception.
        assertFalse(new Attendee("zz").exists());

        // The apostrophe in "O'B" reaches the query without breaking it and matches O'Brien.
        assertEquals("a2", col(Attendee.getAttendeesListFilterByName("O'B"), "attendeeId"));
        assertEquals("a2", col(Attendee.getAttendeesListFilterByName("Sean O"), "attendeeId"));
        // "TX" matches a1's state, so this filter searches the state column as well.
        assertEquals("a1", col(Attendee.getAttendeesListFilterByNameCompanyState("TX"), "attendeeId"));
        // Lower-case "acm" finds "Acme"; a3 is also Acme but unpublished, so only a1 comes back.
        assertEquals("a1", col(Attendee.getAttendeesListFilterByCompany("acm"), "attendeeId"));
        // Only a1 has allowMessage set to 1.
        assertEquals("a1", col(Attendee.getAttendeesListByMessageSetting(), "attendeeId"));
        // With a null sort, both published attendees come back and a3 is left out.
        assertEquals("a1,a2", col(Attendee.getAttendeesListSortBy(null), "attendeeId"));
        // A supplier sees no customers.
        User.setUserCategory("Suppliers");
        // Once the user category is Suppliers, even an empty name filter drops a2, the customer.
        assertEquals("a1", col(Attendee.getAttendeesListFilterByName(""), "attendeeId"));
        assertEquals("a1", col(Attendee.getAttendeesListFilterByMessageSettingAndName("A"), "attendeeId"));
    }

    @Test
    public void eventAttendeesAndMyContactsAndLeadsJoinBothDatabases() {
        TestRows.conference("events", "eventId", "e1", "sortOrder", "5");
        TestRows.conference("attendeeeventlinks", "attendeeId", "a2", "eventId", "e1");
        TestRows.conference("attendeeeventlinks", "attendeeId", "a1", "eventId", "e2");
        // a1's link points to e2, so filtering by e1 leaves only a2.
        assertEquals("a2", col(Attendee.getAttendeesBy("e1"), "attendeeId"));

        // Leads and contacts below are read for the current user a1, so the row owned by a2 is
        // ignored.
        User.setUserAttendeeId("a1");
        TestRows.user("myscannedobjects", "_id", "90", "objectId", "a2", "attendeeId", "a1", "objectType", "lead");
        TestRows.user("myscannedobjects", "objectId", "a3", "attendeeId", "a1", "objectType", "contact");
        TestRows.user("myscannedobjects", "objectId", "a1", "attendeeId", "a2", "objectType", "lead");
        // Of the two lead rows, only the one owned by a1 counts.
        Cursor leads = Attendee.getMyLeads();
        assertEquals(1, leads.getCount());
        // The joined row reads the attendee's own columns, not the scanned object's.
        Attendee lead = Attendee.getAttendees(leads).get(0);
        assertEquals("a2", lead.getString("attendeeId"));
        // The joined record's id is the attendee's own _id, not the scanned row's 90.
        assertEquals(new Attendee("a2").getId(), lead.getId());
        // a3 is returned as a contact although it is unpublished.
        assertEquals("a3", col(Attendee.getMyContacts(), "attendeeId"));
    }

    @Test
    public void myContactsAndLeadsAreFoundCountedAndMailed() throws Exception {
        User.setUserAttendeeId("a1");
        // The JSON names only the contact; new MyContact("a2", "a1") later finds the same record,
        // so its owner is the current user a1.
        JSONObject contactJson = new JSONObject("{contactId:'a2'}");
        MyContact contact = MyContact.getMyContactFromJSONArray(contactJson);
        // Building from JSON does not save: the record does not exist until save() is called.
        assertFalse(contact.exists());
        contact.save();
        // A second build from the same JSON finds the saved row.
        assertTrue(MyContact.getMyContactFromJSONArray(contactJson).exists());
        assertEquals(1, MyContact.getCountOfMyContacts());
        assertTrue(MyContact.attendeeIsMyContact("a2"));
        assertFalse(MyContact.attendeeIsMyContact("a3"));
        // The mail greets a1 by full name, gives the contact count, then lists each contact's
        // name, title with company, email and phone.
        assertEquals("Hi Ann lee\nHere are your 1 Contacts from the App mobile application \n\n"
                + "Sean O'Brien\nCEO, Bolt\nsean@x.com\n555\nPowered by DralaTix (www.dralatix.com)",
                MyContact.prepareMyContacts(RuntimeEnvironment.getApplication(), "App"));
        contact.inactivate();
        // After inactivate, the same pair is no longer found.
        assertFalse(new MyContact("a2", "a1").exists());

        MyLead.getMyLeadFromJSONArray(new JSONObject("{objectId:'a2', attendeeId:'a1'}")).save();
        // A lead whose objectId matches no attendee is still saved.
        MyLead.getMyLeadFromJSONArray(new JSONObject("{objectId:'gone', attendeeId:'a1'}")).save();
        assertTrue(new MyLead("a2", "a1").exists());
        // getMyLeads returns both saved rows, while the count and the mail below cover only the
        // lead that matches an attendee, giving 2 against 1.
        assertEquals(2, MyLead.getMyLeads().getCount());
        assertEquals(1, MyLead.getCountOfMyLeads());
        assertTrue(MyLead.attendeeIsMyLead("a2"));
        assertFalse(MyLead.attendeeIsMyLead("a3"));
        assertEquals("Hi Ann lee\nAttached are your 1 leads from the App mobile application \n\n"
                + "Sean O'Brien\nCEO, Bolt\nsean@x.com\n555\nPowered by DralaTix (www.dralatix.com)",
                MyLead.prepareMyLeads(RuntimeEnvironment.getApplication(), "App"));
    }
}
