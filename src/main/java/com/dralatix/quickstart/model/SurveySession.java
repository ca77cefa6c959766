/*
 * Models a survey session, the row that places a survey or poll either under an event or, with an
 * empty eventId, in the general list, and reads those rows for the survey, poll and quiz lists.
 * Most static methods build one query with QueryBuilder and return the raw Cursor, which
 * getSurveySessions can turn into a list of records. The list queries share a pattern: left joins
 * to Event, Survey, EventTrackLink and Track, qmActive and isPoll filters, and a test of the track
 * title against the current user's attendee category. isCompleted tells, for the current user,
 * whether this session or one of its questions already has a completed survey or poll record.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class SurveySession extends ActiveRecord {

    //Columns
    public static final String EventId = "eventId";
    public static final String SortOrder = "sortOrder";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String Url = "url";
    public static final String SurveyId = "surveyId";
    public static final String MultipleSubmission = "multipleSubmission";
    public static final String SurveySessionId = "surveySessionId";
    public static final String Publish = "publish";

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveySessions.toString();

    public SurveySession() {
        super(TABLE_NAME);
    }

    public SurveySession(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public SurveySession(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /**
     * Looks the row up by its surveyTemplateEventLinkId column; the value is escaped because it is
     * placed between single quotes, while the long _id constructor below needs no quoting.
     */
    public SurveySession(String surveyTemplateEventLinkId) {
        super(TABLE_NAME);

        this.mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        "surveyTemplateEventLinkId='"
                                + escapeSqlLiteral(surveyTemplateEventLinkId) + "'").execute();
    }

    public SurveySession(long _id) {
        super(TABLE_NAME);

        this.mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        "_id="
                                + _id).execute();
    }

    /**
     * TextUtils.isEmpty treats both null and an empty eventId as having no event.
     */
    public boolean isEventSurveySession() {
        boolean isEventSurvey = !TextUtils.isEmpty(getString(EventId));
        return isEventSurvey;
    }

    /**
     * Returns false at once when this record has no object id or allows multiple submissions, so a
     * session open to repeat answers is never reported as completed. With no questionId the whole
     * session is checked: a survey looks for a CompletedSurvey row for this session and the
     * current attendee, anything else goes to CompletedPoll.isPollCompleted. With a questionId,
     * only that question's CompletedPoll row for this session and attendee is checked.
     */
    public boolean isCompleted(String questionId) {
        boolean isCompleted = false;
        String surveySessionId = getObjectId();

        if (!TextUtils.isEmpty(surveySessionId) && !getBoolean(MultipleSubmission)) {

            if (TextUtils.isEmpty(questionId)) {
                // The Survey record is only needed for its isSurvey flag, so it is invalidated
                // right after the flag is read and before the completion lookups run.
                Survey survey = new Survey(getString(SurveyId));

                boolean isSurvey = survey.isSurvey();

                survey.invalidate();

                if (isSurvey) {
                    CompletedSurvey completedSurvey = CompletedSurvey
                            .getCompletedSurveysWithSurveySessionId(
                                    surveySessionId,
                                    User.getUserAttendeeId());

                    if (completedSurvey.exists()) {
                        isCompleted = true;
                    }
                    completedSurvey.invalidate();

                } else {
                    isCompleted = CompletedPoll.isPollCompleted(this, User.getUserAttendeeId());
                }
            } else {
                // The session's object id is passed as the survey template event link id, along
                // with the question id and the current attendee id.
                CompletedPoll completedPoll = CompletedPoll
                        .getCompletedPollsWithSurveyTemplateEventLinkId(surveySessionId, questionId, User.getUserAttendeeId());

                if (completedPoll.exists()) {
                    isCompleted = true;
                }
                completedPoll.invalidate();

            }
        }

        return isCompleted;
    }


	/*
     * Reads all active SurveySessions from Database
	 */

    public static Cursor getSurveyEventLinks() {
        // Sorting by eventId first and sortOrder second keeps the sessions of one event together
        // in their set order.
        Cursor links = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(EventId, SurveySession.SortOrder).execute();

        return links;
    }


    public static Cursor getEventSurveySessions() {
        // The attendee category is placed as a quoted literal in the Track title test, so it is
        // escaped first; the alternative eventId = '' lets a row pass that test when the session
        // has no event.
        String user_category = escapeSqlLiteral(User.getUserAttendeeCategory().toString());
        String where_clause = "(" + Track.TABLE_NAME + "."
                + "title" + " = '" + user_category + "' OR "
                + TABLE_NAME + "." + EventId +  " = '' )";

        // Event-bound survey sessions: the session, its survey and its event must all be active,
        // the survey must not be a poll (isPoll 0), and eventId must be neither empty nor null.
        // Rows are ordered by event start, event end, session sortOrder and event title; the
        // overrides name Event because this table also has startTime and endTime. The Track join
        // reads EventTrackLink.trackId, so it is added after the EventTrackLink join.
        Cursor eventSurveys = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setWhereClause(TABLE_NAME + "."
                        + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "."
                        + "qmActive", "1")
                .setWhereClause(Event.TABLE_NAME + "."
                        + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "."
                        + "isPoll", "0")
                .setWhere(TABLE_NAME + "." + SurveySession.EventId + " <> '' AND " + TABLE_NAME + "." + SurveySession.EventId + " is not null")
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME,
                        EventId, "eventId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Track.TABLE_NAME,
                        "trackId", EventTrackLink.TABLE_NAME + "." + "trackId")

                .setWhere(where_clause)
                .execute();


        return eventSurveys;
    }

    public static Cursor getEventPollSessions() {
        String user_category = escapeSqlLiteral(User.getUserAttendeeCategory().toString());
        String where_clause = "(" + Track.TABLE_NAME + "."
                + "title" + " = '" + user_category + "' OR "
                + TABLE_NAME + "." + EventId +  " = '' )";
        // Same query as getEventSurveySessions except that only polls (isPoll 1) are kept.
        Cursor eventPolls = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setWhereClause(TABLE_NAME + "."
                        + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "."
                        + "qmActive", "1")
                .setWhereClause(Event.TABLE_NAME + "."
                        + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "."
                        + "isPoll", "1")
                .setWhere(TABLE_NAME + "." + SurveySession.EventId + " <> '' AND " + TABLE_NAME + "." + SurveySession.EventId + " is not null")
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME,
                        EventId, "eventId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Track.TABLE_NAME,
                        "trackId", EventTrackLink.TABLE_NAME + "." + "trackId")

                .setWhere(where_clause)
                .execute();


        return eventPolls;
    }


    public static Cursor getAllSurveySessions() {
        // The current time in seconds is formatted as yyyy-MM-dd HH:mm:ss and compared as text
        // with the session's startTime and endTime; each field has fixed width and runs from year
        // down to second, so text order matches time order when stored times use the same format.
        // Both bounds are inclusive, so a session is listed at its exact first and last second.
        String timestamp = DateTimeExtensions.formatTime(System.currentTimeMillis()/1000, "yyyy-MM-dd HH:mm:ss");
        String startTimeColumn = TABLE_NAME + "." + SurveySession.StartTime;
        String endTimeColumn = TABLE_NAME + "." + SurveySession.EndTime;

        String user_category = escapeSqlLiteral(User.getUserAttendeeCategory().toString());
        String where_clause = "(" + Track.TABLE_NAME + "."
                + "title" + " = '" + user_category + "' OR "
                + TABLE_NAME + "." + EventId +  " = '' )";

        // Lists published, active non-poll sessions whose own time window contains now,
        // event-bound or general alike, with the same Track category test as the event queries;
        // sorting ends with this table's eventId so rows still tied after event time, sortOrder
        // and title stay grouped by event.
        Cursor allSessions = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
                .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "0")
                .setWhereClause(TABLE_NAME + "." + Publish, "1")
                .setWhere("'"+timestamp+"' >= " + startTimeColumn)
                .setWhere("'"+timestamp+"' <= " + endTimeColumn)
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.EventId, TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME,
                        EventId, "eventId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Track.TABLE_NAME,
                        "trackId", EventTrackLink.TABLE_NAME + "." + "trackId")

                .setWhere(where_clause)
                .execute();
        return allSessions;
    }

    public static Cursor getAllPollSessions() {
        String timestamp = DateTimeExtensions.formatTime(System.currentTimeMillis()/1000, "yyyy-MM-dd HH:mm:ss");
        String startTimeColumn = TABLE_NAME + "." + SurveySession.StartTime;
        String endTimeColumn = TABLE_NAME + "." + SurveySession.EndTime;

        String user_category = escapeSqlLiteral(User.getUserAttendeeCategory().toString());
        String where_clause = "(" + Track.TABLE_NAME + "."
                + "title" + " = '" + user_category + "' OR "
                + TABLE_NAME + "." + EventId +  " = '' )";

        // Poll counterpart of getAllSurveySessions: the same filters and ordering except isPoll 1.
        Cursor allSessions = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "1")
                .setWhereClause(TABLE_NAME + "." + Publish, "1")
                .setWhere("'"+timestamp+"' >= " + startTimeColumn)
                .setWhere("'"+timestamp+"' <= " + endTimeColumn)
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.SortOrder, TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .setOrderByWithOverride(SurveySession.EventId, TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME,
                        EventId, "eventId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Track.TABLE_NAME,
                        "trackId", EventTrackLink.TABLE_NAME + "." + "trackId")

                .setWhere(where_clause)
                .execute();
        return allSessions;
    }

    public static Cursor getAllQuizSessions() {
        String timestamp = DateTimeExtensions.formatTime(System.currentTimeMillis()/1000, "yyyy-MM-dd HH:mm:ss");
        String startTimeColumn = TABLE_NAME + "." + SurveySession.StartTime;
        String endTimeColumn = TABLE_NAME + "." + SurveySession.EndTime;

        // Quiz sessions are those a GameActivity row refers to: the inner join matches
        // GameActivity.referenceValue to this table's surveySessionId, so sessions with no game
        // activity drop out. There is no isPoll test and no category test here; the time window
        // and publish flag still apply.
        Cursor allSessions = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, GameActivity.TABLE_NAME, "referenceValue", TABLE_NAME, SurveySessionId)
                .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(TABLE_NAME + "." + Publish, "1")
                .setWhere("'"+timestamp+"' >= " + startTimeColumn)
                .setWhere("'" + timestamp + "' <= " + endTimeColumn)
                .setOrderByWithOverride(SurveySession.SortOrder, TABLE_NAME)
                .execute();
        return allSessions;
    }

    public static Cursor getGeneralSurveySessions() {
        String user_category = escapeSqlLiteral(User.getUserAttendeeCategory().toString());
        String where_clause = "(" + Track.TABLE_NAME + "."
                + "title" + " = '" + user_category + "' OR "
                + TABLE_NAME + "." + EventId +  " = '' )";

        // General surveys are published sessions with an empty eventId whose active survey is not
        // a poll, ordered by session sortOrder and then survey title.
        Cursor generalSurveys = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "0")
                .setWhereClause(TABLE_NAME + "." + Publish, "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.EventId, "")
                .setOrderByWithOverride(SurveySession.SortOrder, TABLE_NAME)
                .setOrderByWithOverride("title", Survey.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME,
                        EventId, "eventId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Track.TABLE_NAME,
                        "trackId", EventTrackLink.TABLE_NAME + "." + "trackId")

                .setWhere(where_clause)
                .execute();

        return generalSurveys;
    }

    public static Cursor getGeneralPollSessions() {
        String user_category = escapeSqlLiteral(User.getUserAttendeeCategory().toString());
        String where_clause = "(" + Track.TABLE_NAME + "."
                + "title" + " = '" + user_category + "' OR "
                + TABLE_NAME + "." + EventId +  " = '' )";

        // Poll counterpart of getGeneralSurveySessions; here sortOrder is given without a table
        // override.
        Cursor generalPolls = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "1")
                .setWhereClause(TABLE_NAME + "." + SurveySession.EventId, "")
                .setWhereClause(TABLE_NAME + "." + Publish, "1")
                .setOrderBy(SurveySession.SortOrder)
                .setOrderByWithOverride("title", Survey.TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME,
                        EventId, "eventId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Track.TABLE_NAME,
                        "trackId", EventTrackLink.TABLE_NAME + "." + "trackId")

                .setWhere(where_clause)
                .execute();

        return generalPolls;
    }

    public static Cursor getSurveyEventLinksByEventId(String eventId) {
        // Published sessions of one event whose time window contains now, using the same text
        // comparison of formatted times as getAllSurveySessions; getFragmentContent passes its id
        // here, so that id is read as an event id.
        String timestamp = DateTimeExtensions.formatTime(System.currentTimeMillis()/1000, "yyyy-MM-dd HH:mm:ss");
        String startTimeColumn = TABLE_NAME + "." + SurveySession.StartTime;
        String endTimeColumn = TABLE_NAME + "." + SurveySession.EndTime;

        Cursor surveysSessions = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(SurveySession.EventId, eventId)
                .setWhere("'"+timestamp+"' >= " + startTimeColumn)
                .setWhere("'"+timestamp+"' <= " + endTimeColumn)
                .setWhereClause(SurveySession.Publish, "1")

                .setOrderBy(SurveySession.SortOrder, SurveySession.EventId)
                .execute();

        return surveysSessions;
    }

    public static ArrayList<SurveySession> getSurveySessions(Cursor cursor) {
        ArrayList<SurveySession> surveySessions = new ArrayList<SurveySession>();

        if (cursor.getCount() > 0) {

            // One record per row, built from the cursor and the loop index while moveToNext keeps
            // the row in step; an empty cursor gives an empty list.
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                SurveySession surveySession = new SurveySession(cursor, i);
                surveySessions.add(surveySession);

                cursor.moveToNext();
            }

            return surveySessions;

        } else {
            // NO surveys in the LOCAL DATABASE;
            return surveySessions;
        }
    }


    public static String getSurveyHeaderType(String surveyId, String eventId){
        // Returns an empty string when no survey has surveyId, General when it exists and eventId
        // is null or empty, and Sessions otherwise.
        String headerType = "";
        Survey survey = new Survey(surveyId);
        if(survey.exists()){
            survey.isSurvey();
            if(TextUtils.isEmpty(eventId)){
                headerType = "General";
            }else{
                headerType = "Sessions";
            }
        }
        // The Survey record is invalidated whether or not it existed.
        survey.invalidate();

        return headerType;
    }

    @Override
    public String getHeaderText() {
        return super.getHeaderText();
    }

    @Override
    public Cursor getFragmentContent(String id) {
        return getSurveyEventLinksByEventId(id);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // Example: it's becomes it''s, and a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

}
