/*
 * Checks the event model's queries by date, track, title, description, speaker, location and
 * attendee, its what's-on-now window, venue naming and header grouping. setUp inserts a track
 * "All", three active events linked to it, and an inactive e4 on the first date that the date
 * query leaves out. The event helper writes the events row and its track link together, so events
 * added inside a test join the same track.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.quickstart.model.AttendeeTest.col;
import static org.junit.Assert.assertEquals;

import com.dralatix.TestRows;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Before
    public void setUp() {
        Globals.setContext(RuntimeEnvironment.getApplication());
        TestRows.conference("tracks", "trackId", "t1", "title", "All");
        // e1 runs from 100 to 200 and e2 from 50 to 90, both on 2024-05-01.
        event("e1", "Keynote", "2024-05-01", 100, 200, "Hall A", "Opening talk");
        event("e2", "Bob's break", "2024-05-01", 50, 90, "Hall B", "Coffee and cake");
        event("e3", "Awards", "2024-05-02", 10, 20, "Hall A", "");
        TestRows.conference("events", "eventId", "e4", "title", "Gone", "eventDate", "2024-05-01", "qmActive", "0");
    }

    private static void event(String id, String title, String date, long start, long end, String location, String description) {
        // Start and end times are stored as the text of the numbers passed in.
        TestRows.conference("events", "eventId", id, "title", title, "eventDate", date, "startTime", "" + start,
                "endTime", "" + end, "location", location, "description", description, "sortOrder", "1", "qmActive", "1");
        // Every helper-made event is linked to track t1.
        TestRows.conference("eventtracklinks", "eventId", id, "trackId", "t1");
    }

    @Test
    public void eventsByDateTrackTextAndWhatsOnNow() {
        // With an empty track, e2 comes before e1, and the inactive e4 is absent.
        assertEquals("e2,e1", col(Event.getEventsByDate("2024-05-01", ""), "eventId"));
        // The loader entry point, given the date and track "All", returns the same list.
        assertEquals("e2,e1", col(Event.getLoaderContent(ActiveRecordQueryType.QUERY_TYPES.EVENTS_GET_EVENTS_BY_DATE,
                new String[] { "2024-05-01", "All" }), "eventId"));
        // A track name with no links yields an empty cursor.
        assertEquals("", col(Event.getEventsByDate("2024-05-01", "Other"), "eventId"));
        // Each date appears once, though two events share the first.
        assertEquals("2024-05-01,2024-05-02", col(Event.getAllDates("All"), "eventDate"));
        // The apostrophe in "Bob's" reaches the query without breaking it.
        assertEquals("e2", col(Event.getEventsListFilterByTitle("Bob's"), "eventId"));
        assertEquals("e2", col(Event.getEventsListFilterByDescription("cake"), "eventId"));

        // In seconds, like the start and end times the helper stores.
        long now = System.currentTimeMillis() / 1000;
        String today = DateTimeExtensions.formatTime(now, "yyyy-MM-dd");
        // "on" started ten minutes ago and ends in ten; "later" starts in two hours.
        event("on", "Running", today, now - 600, now + 600, "", "");
        event("later", "Later", today, now + 7200, now + 9000, "", "");
        // With 30 passed, "on" is returned and "later", two hours away, is not.
        assertEquals("on", col(Event.getEventsWhatsOnNow(30), "eventId"));
    }

    @Test
    public void eventsBySpeakerLocationAttendeeWithHeadersAndVenue() throws Exception {
        TestRows.conference("speakers", "speakerId", "s1");
        TestRows.conference("eventspeakerlinks", "eventId", "e1", "speakerId", "s1");
        TestRows.conference("eventspeakerlinks", "eventId", "e3", "speakerId", "s1");
        // Both events of s1 come back, e3 before e1.
        assertEquals("e3,e1", col(Event.getEventsListBySpeakerId("s1"), "eventId"));

        TestRows.user("myschedule", "myScheduleId", "m1", "objectId", "e1", "attendeeId", "a1");
        // e3 has no myschedule row, so its myScheduleId reads null, while e1's reads m1.
        assertEquals("null,m1", col(Event.getEventsByLocation("Hall A"), "myScheduleId"));
        assertEquals("e1", col(Event.getEventsByAttendeeId("a1"), "eventId"));

        TestRows.conference("venues", "venueId", "v1", "name", "Expo", "qmActive", "1");
        TestRows.conference("eventvenuelinks", "eventId", "e1", "venueId", "v1");
        // A venue link appends " - " and the venue name; e2 has no link and shows only its
        // location.
        assertEquals("Hall A - Expo", Event.getEventLocationWithVenue(new Event("e1")));
        assertEquals("Hall B", Event.getEventLocationWithVenue(new Event("e2")));

        event("e5", "Keynote wrap", "2024-05-02", 30, 40, "", "");
        StringBuilder list = new StringBuilder();
        // e5, titled "Keynote wrap", falls under the same "#Keynote" header as Keynote, so four
        // events get three headers.
        for (Event e : Event.getEventsAndHeaders(Event.getEventsListOrderByTitle(), "title", 1)) {
            list.append(e.isHeader ? "#" : "").append(e.getDisplayName()).append(",");
        }
        assertEquals("#Awards,Awards,#Bob's break,Bob's break,#Keynote,Keynote,Keynote wrap,", list.toString());
    }
}
