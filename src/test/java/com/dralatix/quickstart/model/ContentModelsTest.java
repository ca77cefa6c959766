/*
 * Checks several content models against rows set up in each test: contact shares with their cached
 * newest status, favourites, info booths, banner ads, videos, documents, galleries, venues,
 * articles and the leaderboard. Contact shares, favourites and leaderboard rows are created
 * through the models and saved, while the rest are inserted with TestRows and only read back. Most
 * results are compared as comma-joined column strings through AttendeeTest.col, which also closes
 * each cursor.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.quickstart.model.AttendeeTest.col;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralatix.TestRows;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.ContactShare.CONTACT_SHARE_STATUS;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentModelsTest {

    @Before
    public void setUp() {
        Globals.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void contactSharesAreSavedFoundAndTheirStatusCached() throws Exception {
        // The share id is built as sender_recipient_number, as the later lookup of "snd1_rcp1_200"
        // shows.
        ContactShare.createContactShareObject("snd1", "rcp1", 100, "hi", true, false).save();
        // Kept so it can be updated later; with the larger number, 200, it is the most recent
        // snd1-to-rcp1 share.
        ContactShare newest = ContactShare.createContactShareObject("snd1", "rcp1", 200, "again", false, true);
        newest.save();
        ContactShare.createContactShareObject("snd2", "rcp1", 150, "", false, false).save();
        // The id is taken after the first save so the update below can be checked to keep it.
        long id = newest.getId();
        assertEquals("snd1_rcp1_200", ContactShare.getMostRecentContactShare("snd1", "rcp1").getString("contactShareId"));
        // With nothing accepted yet, an empty record comes back, not null, since exists() is
        // called on it.
        assertFalse(ContactShare.getMostRecentContactShareAccepted("snd1", "rcp1").exists());
        // All three shares start unresponded, including snd2's with an empty message.
        assertEquals(3, ContactShare.getNumberOfUnrespondedContactShares("rcp1"));

        // A saved record is updated in place.
        newest.setValue("status", "accepted");
        newest.save();
        assertEquals(id, newest.getId());
        // The update added no row: rcp1 still has three shares.
        assertEquals(3, ContactShare.getMostRecentContactShares("rcp1").getCount());
        assertEquals(id, ContactShare.getMostRecentContactShareAccepted("snd1", "rcp1").getId());
        // Accepting one share brings the unresponded count down from 3 to 2.
        assertEquals(2, ContactShare.getNumberOfUnrespondedContactShares("rcp1"));
        // The stored text "accepted" maps to the enum constant of the same name.
        assertEquals(CONTACT_SHARE_STATUS.accepted, new ContactShare("snd1_rcp1_200").getStatus());
        // Whether the cache is live or rebuilt, it holds each pair's newest status.
        assertEquals(CONTACT_SHARE_STATUS.accepted, ContactShare.getMostRecentContactShareStatus("snd1", "rcp1"));
        // snd2's share was never updated and reads as pending.
        assertEquals(CONTACT_SHARE_STATUS.pending, ContactShare.getMostRecentContactShareStatus("snd2", "rcp1"));
        // An unknown pair gives null, not a status.
        assertNull(ContactShare.getMostRecentContactShareStatus("snd9", "rcp1"));
        // Another recipient's shares are found too, not only those of the recipient cached first.
        TestRows.user("contactshares", "senderId", "snd3", "recipientId", "rcp2", "status", "declined", "qmActive", "1");
        // This row is inserted directly, after rcp1's statuses were first read, and is still
        // found.
        assertEquals(CONTACT_SHARE_STATUS.declined, ContactShare.getMostRecentContactShareStatus("snd3", "rcp2"));
    }

    @Test
    public void favouritesJoinTheirRecordsAndInfoBoothsList() throws Exception {
        // Favourites are saved and read for the current user a1.
        User.setUserAttendeeId("a1");
        TestRows.conference("exhibitors", "exhibitorId", "x1", "company", "Bolt");
        TestRows.conference("exhibitors", "exhibitorId", "x2", "company", "Acme");
        // Three favourites are saved for two exhibitors, yet the list below holds each exhibitor
        // once, ordered by company: Acme's x2 before Bolt's x1.
        MyFavourite.create(new Exhibitor("x1"), "a1").save();
        MyFavourite.create(new Exhibitor("x2"), "").save();
        MyFavourite.create(new Exhibitor("x2"), "a2").save();
        // A favourite is found by object id, owner and type name.
        assertTrue(new MyFavourite("x1", "a1", "Exhibitor").exists());
        assertEquals("x2,x1", col(MyFavourite.getFavourites("Exhibitor", "company"), "objectId"));

        // b1 has only an iPhone URL; b2 has both URLs.
        TestRows.conference("infobooths", "infoBoothId", "b1", "category", "Hotels", "type", "T", "title", "beta",
                "iPhoneUrl", "http://i", "qmActive", "1", "publish", "1", "sortOrder", "1");
        TestRows.conference("infobooths", "infoBoothId", "b2", "category", "Hotels", "type", "T", "title", "Alpha",
                "AndroidUrl", "http://a", "iPhoneUrl", "http://i", "qmActive", "1", "publish", "1", "sortOrder", "1");
        // b3 is in category "app", and b4 is unpublished.
        TestRows.conference("infobooths", "infoBoothId", "b3", "category", "app", "qmActive", "1", "publish", "1");
        TestRows.conference("infobooths", "infoBoothId", "b4", "category", "Food", "qmActive", "1", "publish", "0");
        // Ordered by title, Alpha before beta.
        assertEquals("b2,b1", col(InfoBooth.getInfoBoothsListByCategory("Hotels"), "infoBoothId"));
        // An empty category gives the same two booths as Hotels, with b3 and b4 absent.
        assertEquals("b2,b1", col(InfoBooth.getInfoBoothsListByCategory(""), "infoBoothId"));
        assertEquals("b2,b1", col(InfoBooth.getInfoBoothsByType("T"), "infoBoothId"));
        // "app" is listed but "Food" is not; Food's only booth, b4, is unpublished.
        assertEquals("Hotels,app", col(InfoBooth.getInfoBoothsTypeList(), "category"));
        // b1, which has no Android URL, yields its iPhone URL, while b2 yields its Android one.
        assertEquals("http://i http://a", new InfoBooth("b1").getInfoBoothUrl() + " " + new InfoBooth("b2").getInfoBoothUrl());
    }

    @Test
    public void contentListsAndLeaderboardFromJson() throws Exception {
        // ad1 has only a medium image and sortOrder 2; ad2 has only a small image and sortOrder 1.
        TestRows.conference("bannerads", "bannerAdId", "ad1", "bannerType", "Home", "mediumImageUrl", "m.png", "qmActive", "1", "sortOrder", "2");
        TestRows.conference("bannerads", "bannerAdId", "ad2", "bannerType", "Home", "smallImageUrl", "s.png", "qmActive", "1", "sortOrder", "1");
        TestRows.conference("bannerads", "bannerAdId", "ad3", "bannerType", "Splash", "qmActive", "1");
        StringBuilder ads = new StringBuilder();
        for (BannerAd ad : BannerAd.getBannerAds(BannerAd.getBannerAdsListByBannerType("Home"))) {
            ads.append(ad.getString("bannerAdId")).append(ad.getImageUrl()).append(" ");
        }
        // Home ads come back in sortOrder, ad2 then ad1, with Splash's ad3 left out, and
        // getImageUrl returns whichever image each ad has.
        assertEquals("ad2s.png ad1m.png ", ads.toString());

        TestRows.conference("videos", "videoId", "v1", "AndroidUrl", "http://v", "qmActive", "1");
        TestRows.conference("videos", "videoId", "v2", "AndroidUrl", "", "qmActive", "1");
        // A video with no category gets the header "General Video".
        assertEquals("General Video", Video.getVideos(Video.getVideosListByTitle()).get(0).getHeaderText());
        // Only one of the two videos, which differ only in v2's empty Android URL, is returned
        // here.
        assertEquals(1, Video.getVideosListByCategory().getCount());

        TestRows.conference("documents", "documentId", "d1", "eventId", "ev1", "title", "b", "qmActive", "1", "publish", "1");
        TestRows.conference("documents", "documentId", "d2", "eventId", "ev1", "title", "A", "qmActive", "1", "publish", "1");
        TestRows.conference("documents", "documentId", "d3", "eventId", "ev2", "title", "C", "qmActive", "1", "publish", "1");
        // Only ev1's documents, ordered by title: A before b.
        assertEquals("d2,d1", col(Document.getDocumentsByEventId("ev1"), "documentId"));

        TestRows.conference("galleries", "galleryId", "g1", "publish", "1");
        TestRows.conference("galleries", "galleryId", "g2", "publish", "0");
        // The unpublished g2 is left out.
        assertEquals("g1", col(Gallery.getGalleriesList(), "galleryId"));

        TestRows.conference("events", "eventId", "ev1");
        TestRows.conference("venues", "venueId", "v1", "name", "Expo", "qmActive", "1");
        TestRows.conference("eventvenuelinks", "eventId", "ev1", "venueId", "v1");
        // The venue is found through the eventvenuelinks row.
        assertEquals("v1", col(Venue.getVenueByEventId("ev1"), "venueId"));

        TestRows.conference("articles", "articleId", "n1", "pubDate", "2014-01-01", "qmActive", "1", "sortOrder", "1");
        TestRows.conference("articles", "articleId", "n2", "pubDate", "2014-02-01", "qmActive", "1", "sortOrder", "1");
        // Articles come newest first by pubDate: n2 from February before n1 from January.
        assertEquals("n2,n1", col(Article.getArticlesListOrderByDate(), "articleId"));
        TestRows.conference("articles", "articleId", "it's", "title", "Quoted");
        // An id containing an apostrophe is stored and looked up without breaking the query.
        assertEquals("Quoted", new Article("it's").getString("title"));

        // attendeeId from the JSON is what the query below reads back as leaderboardAttendeeId.
        LeaderboardAttendee leader = LeaderboardAttendee.createLeaderboardAttendee(new JSONObject(
                "{attendeeId:'a1', firstName:'Ann', lastName:'Lee', totalGameScore:42, rank:1}"));
        leader.save();
        assertEquals("Ann Lee", leader.getFullName());
        // The raw QueryBuilder on UserInfoDB.db joins two columns in SQL, so one string shows both
        // the id and the score 42.
        assertEquals("a1 42", col(new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("leaderboardAttendeeId || ' ' || totalGameScore AS v").setFrom("leaderboardattendees").execute(), "v"));
    }
}
