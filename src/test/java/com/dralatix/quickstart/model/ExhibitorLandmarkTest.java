/*
 * Checks exhibitor sorting and filters, including those limited to exhibitors with a map landmark,
 * and landmark lookups by nearness, by event location and by a reference id string. setUp inserts
 * two active exhibitors and an inactive x3, landmarks on map m1 for all three exhibitors and for
 * event e1, and that event with a location holding an apostrophe. Landmarks l1 and l2 sit 8 units
 * apart on each axis, while l3 and l4 lie much farther off.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.quickstart.model.AttendeeTest.col;
import static org.junit.Assert.assertEquals;

import com.dralatix.TestRows;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorLandmarkTest {

    @Before
    public void setUp() {
        Globals.setContext(RuntimeEnvironment.getApplication());
        TestRows.conference("exhibitors", "exhibitorId", "x1", "company", "acme Corp", "category", "Tools",
                "boothNumber", "A1", "country", "United States", "qmActive", "1", "sortOrder", "1");
        TestRows.conference("exhibitors", "exhibitorId", "x2", "company", "Bolt Inc", "category", "Food",
                "boothNumber", "B2", "qmActive", "1", "sortOrder", "1");
        // x3 is inactive; neither it nor its landmark l3 shows up in the results below.
        TestRows.conference("exhibitors", "exhibitorId", "x3", "company", "Old", "qmActive", "0", "sortOrder", "0");
        landmark("l1", "Exhibitor", "x1", 100, 50);
        landmark("l2", "Exhibitor", "x2", 108, 58);
        landmark("l3", "Exhibitor", "x3", 300, 50);
        // l4 refers to the events table rather than Exhibitor.
        landmark("l4", "events", "e1", 500, 500);
        TestRows.conference("events", "eventId", "e1", "location", "O'Hare Hall", "qmActive", "1");
    }

    private static void landmark(String id, String reference, String tableId, int x, int y) {
        // Every landmark is on map m1 with radius 10.
        TestRows.conference("landmarks", "landmarkId", id, "mapId", "m1", "tableReference", reference,
                "tableId", tableId, "x", "" + x, "y", "" + y, "radius", "10", "qmActive", "1");
    }

    @Test
    public void exhibitorsAreSortedFilteredAndJoinedToLandmarks() {
        // "acme Corp" sorts before "Bolt Inc" despite its lower-case a, so this sort ignores case.
        assertEquals("x1,x2", col(Exhibitor.getExhibitorsListSortedByCompany(), "exhibitorId"));
        // Category comes first: Food's x2 before Tools' x1.
        assertEquals("x2,x1", col(Exhibitor.getExhibitorsListSortedByCategoryCompany(), "exhibitorId"));
        // "inc" matches "Bolt Inc" regardless of case.
        assertEquals("x2", col(Exhibitor.getExhibitorsFilterByName("inc"), "exhibitorId"));
        // "States" matches the second word of "United States".
        assertEquals("x1", col(Exhibitor.getExhibitorsFilterByCountry("States"), "exhibitorId"));
        assertEquals("x1", col(Exhibitor.getExhibitorsFilterByNameWithLandmark("Acme"), "exhibitorId"));
        // "B" matches the start of x2's booth B2.
        assertEquals("x2", col(Exhibitor.getExhibitorsWithLandmarkFilterByBoothNumber("B"), "exhibitorId"));
        // Booth numbers and names match at the start of a word only.
        assertEquals("", col(Exhibitor.getExhibitorsWithLandmarkFilterByBoothNumber("1"), "exhibitorId"));
        // Only mapId is set on the Map, which is all the map filter reads here.
        Map map = new Map();
        map.setValue("mapId", "m1");
        assertEquals("x2", col(Exhibitor.getExhibitorsWithLandmarkFilterByName("Inc", map), "exhibitorId"));
        // "olt" lies inside "Bolt" but not at the start of a word, so nothing matches.
        assertEquals("", col(Exhibitor.getExhibitorsWithLandmarkFilterByName("olt", map), "exhibitorId"));
        map.setValue("mapId", "m2");
        // No landmark lies on m2, so the same name finds nothing.
        assertEquals("", col(Exhibitor.getExhibitorsWithLandmarkFilterByName("Inc", map), "exhibitorId"));
        // The header letter keeps the company's lower case: "a" from "acme Corp".
        assertEquals("a", Exhibitor.getExhibitors(Exhibitor.getExhibitorsFilterByName("acme")).get(0).getHeaderText());
    }

    @Test
    public void landmarksCloseByAndAtEventsOfTheLocation() {
        Landmark l1 = new Landmark("l1");
        // l2 at (108, 58) is near l1 at (100, 50); l3 at (300, 50) and l4 at (500, 500) are not.
        assertEquals("l1,l2", col(Landmark.getLandmarksCloseBy(l1), "landmarkId"));
        // An empty location adds nothing to the close-by set.
        assertEquals("l1,l2", col(Landmark.getLandmarkdCloseByAndSimilarLocations(l1, ""), "landmarkId"));
        // The location's quote goes through buildQueryString into the union.
        assertEquals("l1,l2,l4", col(Landmark.getLandmarkdCloseByAndSimilarLocations(l1, "O'Hare Hall"), "landmarkId"));
        // Only l4 is returned, since its event e1 has that location.
        assertEquals("l4", col(Landmark.getLandmarksOfEventsWithSimilarLocations("O'Hare Hall"), "landmarkId"));
        assertEquals("l2", col(Landmark.getLandmarkByTableAndId("Exhibitor", "x2"), "landmarkId"));

        String referenceId = l1.getLandmarkMapReferenceId();
        // The reference id joins the landmark id, table reference and table id with hyphens, and
        // the three getters below split it back into those parts.
        assertEquals("l1-Exhibitor-x1", referenceId);
        assertEquals("l1|Exhibitor|x1", Landmark.getLandmarkIdFromLandmarkMapReferenceId(referenceId) + "|"
                + Landmark.getLandmarkTableReferenceFromLandmarkMapReferenceId(referenceId) + "|"
                + Landmark.getLandmarkTableIdFromLandmarkMapReferenceId(referenceId));
    }
}
