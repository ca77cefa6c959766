/*
 * Defines the Event record, which wraps rows of the events table and gathers the static queries
 * that read them. Constructors load or wrap a cursor, the static getters build QueryBuilder
 * queries that keep only rows with qmActive set to 1 and return the cursor to the caller, and
 * getEvents or getEventsAndHeaders turn such a cursor into Event objects. Several queries first
 * call Database.getInstanceWithAttachedDB and then left-join a schedule table prefixed with
 * UserInfoDB to add myScheduleId. Many queries also narrow results to the user's attendee category
 * by joining the event-track link table and the track table and matching the track title.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Event extends ActiveRecord {
	/**
	 * Column-name constants used when building queries and reading values; TABLE_NAME comes from
	 * the Database table enum.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();		
	public static final String EventId = "eventId";		
	public static final String Title = "title";		
	public static final String Description = "description";		
	public static final String Location = "location";		
	public static final String EventDate = "eventDate";		
	public static final String StartTime = "startTime";		
	public static final String EndTime = "endTime";		
	public static final String Length = "length";		
	public static final String AllowSessionQA = "allowSessionQA";		
	public static final String Additional1 = "additional1";		
	public static final String SortOrder = "sortOrder";
	
	/**
	 * Shared by every call in the process: -1 means unset, and setNumberOfCharactersForHeader lets
	 * only the first positive value replace it.
	 */
	private static int NUMBER_OF_CHARACTERS_FOR_HEADER = -1;

	/**
	 * Set by getEventsAndHeaders to mark the extra copy of a row that starts a new group.
	 */
	public boolean isHeader = false;
	
	public Event() {
		super(TABLE_NAME);
	}
	
	public Event(long _id) {
		super(TABLE_NAME);

		// Loads the row whose _id matches into mCursor; the long is concatenated straight into the
		// clause.
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("_id="+_id)
				.execute();
	}
	
	public Event(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Event(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	public Event(String eventId) {
		super(TABLE_NAME);
		// The id is placed inside a quoted literal, so its quotes are doubled by escapeSql first.
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(EventId + "='" + escapeSql(eventId) + "'")
		.execute();
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil, which SQLite reads back as the original text.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Gets a list of active Events ordered by SortOrder and then by Title
	 * @return Cursor
	 */
	public static Cursor getEventsListOrderByTitle() {

		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder + ", " + Title)
				.execute();

		return cursor;
	}

	/**
	 * Gets a list of active Events that allow session Q&A, ordered by SortOrder, StartTime, EndTime and Title
	 * @return Cursor
	 */
	public static Cursor getEventsListWithSessionQAOrderByTitle() {

		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(AllowSessionQA, "1")
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, StartTime,EndTime, Title)
				.execute();

		return cursor;
	}
	
	public static Cursor getEventTracks(){
		// The two conditions on Additional1 drop empty and null values, and grouping by it returns
		// one row per distinct value.
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("qmActive = 1 AND " + 
						TABLE_NAME+"."+Additional1+" <> '' AND "+ 
						TABLE_NAME+"."+Additional1+" is not null")
				.setOrderBy(SortOrder)
				.setGroupBy(Additional1)
				.execute();
	}
	
	public static Cursor getEventTrackEvents(String trackId){
		
		// Left-joins the track link table on eventId, then keeps rows whose link trackId equals
		// the argument.
		return new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
				EventTrackLink.TABLE_NAME, 
				EventId)
		.setWhereClause(TABLE_NAME +".qmActive", 
				"1")
		.setWhereClause(EventTrackLink.TABLE_NAME +".trackId", 
				trackId)
		.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
		.execute();
	}
	
	/**
	 * The trackId argument is compared with the track title column, not a track id, after joining
	 * the link and track tables; an empty or null value skips the track filter.
	 */
	public static Cursor getEventsByDate(String date, String trackId) {
		QueryBuilder qb = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(String.format("%s = '%s'", EventDate, escapeSql(date)))
		.setWhereClause(TABLE_NAME +".qmActive", "1")
		.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(TABLE_NAME + "." + Title));
		if(!TextUtils.isEmpty(trackId)){
			qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
					EventTrackLink.TABLE_NAME, 
					EventId, 
					EventId);
			qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
					Track.TABLE_NAME, 
					"trackId", 
					EventTrackLink.TABLE_NAME+".trackId");
			qb.setWhere(Track.TABLE_NAME+".title="+"'"+escapeSql(trackId)+"'");
		}
		Cursor cursor = qb.execute();
		return cursor;
	}

	public static Cursor getEventsByLocation(String eventLocation) {
		// Called before the query, whose join names the table under the UserInfoDB prefix.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor cursor = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(
						QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN,
						"UserInfoDB." + MySchedule.TABLE_NAME,
						"objectId",
						EventId)

				.setWhereClause(TABLE_NAME, "qmActive",
						"1")
				.setWhereClause(TABLE_NAME, Location, eventLocation)
				.setOrderBy(SortOrder, TABLE_NAME+"."+StartTime)
				.execute();

		return cursor;
	}
	
	/**
	 * Gets a list of Events ordered by SortOrder and then by StartTime
	 * @return Cursor
	 */
	public static Cursor getEventsList() {
		// The attendee category is read before the query; with NONE the list is not narrowed by
		// track.
		Attendee.ATTENDEE_CATEGORY attendeeCategory = User.getUserAttendeeCategory(); 
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		QueryBuilder qb = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(
						QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN,
						"UserInfoDB." + MySchedule.TABLE_NAME,
						"objectId",
						EventId)
				.setWhereClause(TABLE_NAME +".qmActive", "1")
				.setOrderBy(SortOrder + ", " + StartTime);
		// Otherwise only events linked to a track whose title equals the category name are kept.
		if(!Attendee.ATTENDEE_CATEGORY.NONE.equals(attendeeCategory)){
			qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
					EventTrackLink.TABLE_NAME, 
					EventId, 
					EventId);
			qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
					Track.TABLE_NAME, 
					"trackId", 
					EventTrackLink.TABLE_NAME+".trackId");
			qb.setWhere(Track.TABLE_NAME+".title="+"'"+attendeeCategory.toString()+"'");
		}
		Cursor cursor = qb.execute();

		return cursor;
	}
	
	public static Cursor getEventsByAttendeeId(String attendeeId) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, 
						"objectId", 
						EventId)
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause(TABLE_NAME +".qmActive", "1")
				.setOrderBy(SortOrder, TABLE_NAME+"."+StartTime,TABLE_NAME+"."+EndTime)
				.execute();
		
		return cursor;
	}

	/**
	 * Gets a list of Events whose title matches the given prefix, ordered by SortOrder, StartTime, EndTime and Title
	 * @return Cursor
	 */
	public static Cursor getEventsListFilterByTitle(String partialName) {
		Attendee.ATTENDEE_CATEGORY attendeeCategory = User.getUserAttendeeCategory();
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		String escapedName = escapeSql(partialName);
		QueryBuilder qb = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, 
						"objectId", 
						EventId)

				.setWhereClause(TABLE_NAME +".qmActive", 
						"1")
				.setWhereOr(String.format(TABLE_NAME +"."+Title+" like '%s%%' ", escapedName), String.format(TABLE_NAME +"."+Title+" like '%% %s%%' ", escapedName))
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(TABLE_NAME + "." + Title));
		// Unlike getEventsList, the track-category filter is added here whatever the category is,
		// NONE included.
		qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
				EventTrackLink.TABLE_NAME, 
				EventId, 
				EventId);
		qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
				Track.TABLE_NAME, 
				"trackId", 
				EventTrackLink.TABLE_NAME+".trackId");
		qb.setWhere(Track.TABLE_NAME+".title="+"'"+attendeeCategory.toString()+"'");
		Cursor cursor = qb.execute();
		return cursor;
	}

	/**
	 * Gets a list of Events with an active landmark whose title matches the given prefix,
	 * ordered by SortOrder, StartTime, EndTime and Title
	 * @return Cursor
	 */
	public static Cursor getEventsListFilterByTitleWithLandmark(String partialName) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		String escapedName = escapeSql(partialName);

		// The inner join keeps only events that have a landmark, and DISTINCT merges rows the join
		// repeats when the selected columns are the same.
		Cursor cursor = new QueryBuilder()
				.setSelect(TABLE_NAME+".*", "myScheduleId").addDistinct()
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, 
						"objectId", 
						EventId)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,
					Landmark.TABLE_NAME, 
					"tableId", 
					TABLE_NAME + "." + EventId)
				.setWhereClause(TABLE_NAME +".qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")				
				.setWhereClause(Landmark.TABLE_NAME, "tableReference", Landmark.TABLE_EVENT)
				.setWhereOr(String.format(TABLE_NAME +"."+Title+" like '%s%%' ", escapedName), String.format(TABLE_NAME +"."+Title+" like '%% %s%%' ", escapedName))
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
				.execute();
		return cursor;
	}

	/**
	 * Gets a list of Events whose description matches the given prefix, ordered by SortOrder, StartTime, EndTime and Title
	 * @return Cursor
	 */
	public static Cursor getEventsListFilterByDescription(String partialName) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		String escapedName = escapeSql(partialName);

		// Same word-prefix matching as the title search, applied to the description column, with
		// no track filter.
		Cursor cursor = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, 
						"objectId", 
						EventId)
				.setWhereClause(TABLE_NAME +".qmActive", "1")				
				.setWhereOr(String.format(TABLE_NAME +"."+Description+" like '%s%%' ", escapedName), String.format(TABLE_NAME +"."+Description+" like '%% %s%%' ", escapedName))
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
				.execute();

		return cursor;
	}

	/**
	 * Gets a list of Events that allow session Q&A and whose title matches the given prefix,
	 * ordered by SortOrder, StartTime, EndTime and Title
	 * @return Cursor
	 */
	public static Cursor getEventsListWithSessionQAFilterByTitle(String partialName) {
		String escapedName = escapeSql(partialName);
		// No UserInfoDB join is made here, so the result has no myScheduleId column.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(AllowSessionQA, "1")
				.setWhereOr(String.format(TABLE_NAME +"."+Title+" like '%s%%' ", escapedName), String.format(TABLE_NAME +"."+Title+" like '%% %s%%' ", escapedName))
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder,StartTime, EndTime, Title)
				.execute();

		return cursor;
	}
	
	/**
	 * Returns today's events that overlap the window from now to plusNextInMinutes later, limited
	 * to the user's attendee category.
	 */
	public static Cursor getEventsWhatsOnNow(int plusNextInMinutes) {
		Attendee.ATTENDEE_CATEGORY attendeeCategory = User.getUserAttendeeCategory();
		// Times are in Unix seconds, to compare with the startTime and endTime columns through
		// SQLite's unixepoch modifier.
		long startTimeInSecond = System.currentTimeMillis() / 1000; 
		long endTimeInSecond = startTimeInSecond + plusNextInMinutes*60;
		
		// Builds the next local midnight; the window is capped one second before it so it never
		// runs into tomorrow.
		Calendar date = new GregorianCalendar();
		date.set(Calendar.HOUR_OF_DAY,0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DATE, 1);//set to next day
        long endOfDayInSecond = date.getTimeInMillis()/1000;
				
		// For example, at 23:50 with 30 minutes, the end is moved from 00:20 to 23:59:59.
		if(endTimeInSecond > endOfDayInSecond){
			endTimeInSecond = (endOfDayInSecond-1);
		}
		
		// With a non-negative window the first pair reduces to windowEnd >= startTime and the
		// second to now <= endTime, which is the overlap test.
		String startTimeQuery = "datetime('%d', 'unixepoch') >= datetime("+TABLE_NAME + "." + StartTime+", 'unixepoch') or datetime('%d', 'unixepoch') >= datetime("+TABLE_NAME + "." + StartTime+", 'unixepoch')";
		String endTimeQuery = "datetime('%d', 'unixepoch') <= datetime("+TABLE_NAME + "." + EndTime+", 'unixepoch') or datetime('%d', 'unixepoch') <= datetime("+TABLE_NAME + "." + EndTime+", 'unixepoch')";
		
		String startTimeQueryFormated = String.format(startTimeQuery, startTimeInSecond,endTimeInSecond);
		String endTimeQueryFormated = String.format(endTimeQuery, startTimeInSecond,endTimeInSecond);
        String whatsOnQuery = "(" + startTimeQueryFormated + ") and (" + endTimeQueryFormated + ")";
        // The eventDate filter uses the same yyyy-MM-dd pattern, so only rows dated today are
        // considered.
        String eventDate = DateTimeExtensions.formatTime(startTimeInSecond, "yyyy-MM-dd");
		
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        QueryBuilder qb = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhereClause(TABLE_NAME +".qmActive", "1")
				.setWhereClause(EventDate, eventDate)
				.setWhere(whatsOnQuery)
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(TABLE_NAME + "." + Title));
		qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
				EventTrackLink.TABLE_NAME, 
				EventId, 
				EventId);
		qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
				Track.TABLE_NAME, 
				"trackId", 
				EventTrackLink.TABLE_NAME+".trackId");
		qb.setWhere(Track.TABLE_NAME+".title="+"'"+attendeeCategory.toString()+"'");
		Cursor cursor = qb.execute();

		return cursor;
	}

	public static Cursor getEventsListBySpeakerId(String speakerId) {
		Attendee.ATTENDEE_CATEGORY attendeeCategory = User.getUserAttendeeCategory();
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// Starts from the event-speaker link table and inner-joins events and speakers, so only
		// events linked to the given speaker are returned.
		QueryBuilder qb = new QueryBuilder()
				.setSelect("events.*, myScheduleId")
				.setFrom(Database.TABLES_INFO.TABLES.EventSpeakerLinks.toString())
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, EventId)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Speakers.toString(), "speakerId")
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, 
						"objectId", 
						EventId)
				.setWhere(String.format("speakers.speakerId='%s' and events.qmActive='1'", escapeSql(speakerId)))
				.setOrderByWithOverride(SortOrder, TABLE_NAME)
				.setOrderByWithOverride(StartTime, TABLE_NAME)
				.setOrderByWithOverride(EndTime, TABLE_NAME)
				.setOrderByWithOverride(lowerFunction(Title), TABLE_NAME);
		qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
				EventTrackLink.TABLE_NAME, 
				EventId, 
				EventId);
		qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
				Track.TABLE_NAME, 
				"trackId", 
				EventTrackLink.TABLE_NAME+".trackId");
		qb.setWhere(Track.TABLE_NAME+".title="+"'"+attendeeCategory.toString()+"'");
		Cursor cursor = qb.execute();
		return cursor;
	}
	
	/**
	 * Builds one Event for each cursor position in order; an empty cursor gives an empty list, and
	 * the cursor is left open for the caller.
	 */
	public static ArrayList<Event> getEvents(Cursor cursor){
		ArrayList<Event> events = new ArrayList<Event>();
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			for(int i = 0; i< cursor.getCount(); i++){				
				Event item = new Event(cursor, i);
				events.add(item);
				cursor.moveToNext();
			}
			return events;
		}
		return events;
	}

	/**
	 * Groups rows by the leading numberOfCharacters of fieldName, adding a header copy before the
	 * first row of each group. For example, with 1 and titles Apple, Avocado and Banana the result
	 * is header Apple, Apple, Avocado, header Banana, Banana.
	 */
	public static ArrayList<Event> getEventsAndHeaders(Cursor cursor, String fieldName, int numberOfCharacters)
			throws NoSuchFieldException {
		ArrayList<Event> events = new ArrayList<Event>();
		// Only the first positive count ever takes effect; later calls keep that first value.
		setNumberOfCharactersForHeader(numberOfCharacters);
		String previousValue = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Event item = new Event(cursor, i);
				try {
					String value = item.getString(fieldName);
					// Values shorter than the count are compared whole.
					if (NUMBER_OF_CHARACTERS_FOR_HEADER > 0 && value.length() >= NUMBER_OF_CHARACTERS_FOR_HEADER) {
						value = value.substring(0, NUMBER_OF_CHARACTERS_FOR_HEADER); 
					}
					// Every row with an empty value opens its own header, since empty values never
					// count as the same group.
					if (!value.equals(previousValue) || value.length() <= 0) {
						previousValue = value;
						item.isHeader = true;
						events.add(item);
						// A fresh Event for the same row is needed because the header instance
						// keeps isHeader true.
						item = new Event(cursor, i);
						item.isHeader = false;
						events.add(item);
					} else {
						item.isHeader = false;
						events.add(item);
					}
					cursor.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return events;
		}
		return events;
	}

	/**
	 * Grouping by eventDate gives one row per distinct active date, in date order, with the same
	 * optional track-title filter as getEventsByDate.
	 */
	public static Cursor getAllDates(String trackId){
		 QueryBuilder qb = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(TABLE_NAME +".qmActive", "1")
				.setOrderBy(EventDate)
				.setGroupBy(EventDate);
		if(!TextUtils.isEmpty(trackId)){
			qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
							EventTrackLink.TABLE_NAME, 
							EventId, 
							EventId);
			qb.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
							Track.TABLE_NAME, 
							"trackId", 
							EventTrackLink.TABLE_NAME+".trackId");
			qb.setWhere(Track.TABLE_NAME+".title="+"'"+escapeSql(trackId)+"'");
		}
		Cursor cursor = qb.execute();
		return cursor;
	}
	
	/**
	 * Returns "location - venue" when both are present, or the venue name alone when only it is
	 * present. For example, "Room 4" with venue "Expo" gives "Room 4 - Expo".
	 * Any failure while looking up the venue is swallowed, and the plain location is returned.
	 */
	public static final String getEventLocationWithVenue(Event event) {
		String venueLocation = "";
		try {
			// Looks up the venue by the event's eventId and takes its name column from the first
			// row.
			Cursor c = Venue.getVenueByEventId(event.getString("eventId"));
			if (c.moveToFirst())
				venueLocation = c.getString(c.getColumnIndex("name"));
			c.close();
		} catch (Exception e) {
		}
		String eventLocation = event.getString("location");
		if(!TextUtils.isEmpty(eventLocation) && !TextUtils.isEmpty(venueLocation))
			eventLocation = eventLocation + " - " + venueLocation;
		else if(!TextUtils.isEmpty(venueLocation))
			eventLocation = venueLocation;
		return eventLocation;
	}

	/**
	 * Returns -1 until getEventsAndHeaders has been called with a positive count.
	 */
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARACTERS_FOR_HEADER;
	}

	private static void setNumberOfCharactersForHeader(
			int numberOfCharactersForHeader) {
		// Returns early when a value is already set or when the new count is zero or negative.
		if (!(NUMBER_OF_CHARACTERS_FOR_HEADER < 0)
				|| numberOfCharactersForHeader <= 0) {
			return;
		}
		NUMBER_OF_CHARACTERS_FOR_HEADER = numberOfCharactersForHeader;
	}
	
	public enum TYPE_ACTION_BAR_EVENT{
		NONE, ADD_TO_MY_SCHEDULE, ADD_TO_MY_DEVICE_CALENDAR, BOTH;
	}
	
	@Override
	public String getDisplayName() { return getString(Event.Title); }
	
	@Override
	public Cursor getFragmentContent(String detailId) {
		// Loads one active event by its eventId; the id is escaped because it sits inside a quoted
		// literal.
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("qmActive = 1 AND " + EventId + "='" + escapeSql(detailId) + "'").execute();
	}
	
	/**
	 * Only EVENTS_GET_EVENTS_BY_DATE is handled, using args[0] as the date and args[1] as the
	 * track title; any other type returns null.
	 */
	public static Cursor getLoaderContent(ActiveRecordQueryType.QUERY_TYPES queryType, String[] args)throws IllegalStateException{
		Cursor cursor = null;
		switch (queryType) {			
			case EVENTS_GET_EVENTS_BY_DATE:
				cursor = getEventsByDate(args[0], args[1]);
				break;
			default:
				break;
		}
		return cursor;
	}
}
