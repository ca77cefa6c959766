/*
 * Maps attendee rows to ActiveRecord objects and builds the SQL queries that list, search and look
 * them up. Static query methods assemble a QueryBuilder from select, from, where and order-by
 * parts and return the raw cursor from execute(), and getAttendees converts such a cursor into
 * Attendee objects. Free-text search values pass through escapeSql before being placed in quoted
 * LIKE patterns. Some searches also read the signed-in user's attendee category or id from User to
 * narrow the rows. getMyContacts and getMyLeads call Database.getInstanceWithAttachedDB before
 * querying, and their join names a table under the UserInfoDB prefix.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Attendee extends ActiveRecord{
	
	public static enum TYPE_LISTING_ATTENDEE
	{
		NONE,
		EMAIL,
		IMAGE
	}
	
/**
 * Each constant carries the label that toString returns. The searches compare the category column
 * against that label, so SUPPLIER corresponds to rows whose category is "Suppliers".
 */
public static enum ATTENDEE_CATEGORY {
		ALLTEAMMEMBER("Northwind Team"),
		CUSTOMER("Customers"),
		SUPPLIER("Suppliers"),
		NONE("All");
		
		private final String type;
		
		private ATTENDEE_CATEGORY(String s) {
			type = s;
	    } 
	    
	    public String toString() {
	    	return type;
	    }
	}
	
	/**
	 * The column-name constants below serve both as names in query conditions and as keys for
	 * getString.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();
	
	public static final String AttendeeId = "attendeeId";
	public static final String Title = "title";
	public static final String Category = "category";
	public static final String Description = "description";
	public static final String Email = "email";
	public static final String FirstName = "firstName";
	public static final String LargeImageUrl = "largeImageUrl";
	public static final String LastName = "lastName";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String SortOrder = "sortOrder";
	public static final String Address = "address";
	public static final String City = "city";
	public static final String State = "state";
	public static final String Country = "country";
	public static final String ZipCode = "zipCode";
	public static final String Phone = "phone";
	public static final String AllowMessage = "allowMessage";
	public static final String AllowEmail = "allowEmail";
	public static final String AllowPhone = "allowPhone";
	public static final String Publish = "publish";
	public static final String Company = "company";
	public static final String Salutation = "salutation";
	
	
	public Attendee(){
		super(TABLE_NAME);
	}
	
	public Attendee(Cursor cursor) {
		super( TABLE_NAME, cursor );		
	}
	
	public Attendee(Cursor cursor, int position) {
		super( TABLE_NAME, cursor, position);		
	}
		
	
	/**
	 * Matches on the attendeeId column by placing the value between single quotes in the
	 * condition.
	 */
	public Attendee(String attendeeId) {
		super( TABLE_NAME );
		mCursor =  new QueryBuilder()
						.setSelect( "*")
						.setFrom( TABLE_NAME )
						.setWhere( AttendeeId + "='"+ attendeeId + "'" )
						.execute();
	}
	
	/**
	 * Matches the numeric _id column, with the value appended unquoted.
	 */
	public Attendee(long id) {
		super( TABLE_NAME );
		mCursor =  new QueryBuilder()
						.setSelect( "*" )
						.setFrom( TABLE_NAME )
						.setWhere( "_id=" + id )
						.execute();
	}
	
	public Attendee(JSONObject jobj){
		
		super( jobj, TABLE_NAME );		
	}
	
	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil, so the apostrophe no longer ends the quoted
		// literal; a null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public String getFullName()
	{
		// Joins first and last name with one space, so Ann and Lee give "Ann Lee".
		return getString(FirstName) + " " + getString(LastName);
	}
	
	public String getFullAddress()
	{
		String address = getString(Address);
		String city = getString(City);
		String state = getString(State);
		String country = getString(Country);
		String zipCode =getString(ZipCode);
		
		// State and zip code are passed with a leading comma and space, so state WA reaches
		// formatAddress as ", WA"; how the pieces are joined is decided by TextUtility.
		return TextUtility.formatAddress(address, city, ", "+ state, ", "+ zipCode, country);
	}
	
	public static Cursor getAttendeesBy(String eventId){
		// Starts from the attendee-event link table and inner joins attendees on attendeeId and
		// events on eventId, so only attendees linked to a matching event row appear. Rows are
		// ordered by sortOrder, then by last and first name wrapped by lowerFunction.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString())
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, AttendeeId)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Events.toString(), "eventId")
		.setWhere(String.format("attendeeeventlinks.eventId = '%s'", eventId))
		.setOrderBy(Attendee.SortOrder, lowerFunction(Attendee.LastName), lowerFunction(Attendee.FirstName))
		.execute();
	return cursor;
	}
	
	public static Cursor getAttendeesListSortBy(String sortBy){
		// Only active, published rows are selected, ordered first by sortOrder.
		QueryBuilder qb = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(Attendee.Publish, "1")
		.setOrderBy(Attendee.SortOrder);
		// Only the emptiness of sortBy is checked: a null or empty value triggers a second
		// setOrderBy call with last and first name.
		if (TextUtils.isEmpty(sortBy)) {
			qb.setOrderBy(lowerFunction(Attendee.LastName), lowerFunction(Attendee.FirstName));
		}
		Cursor cursor = qb.execute();
	return cursor;
	}
	
	public static Cursor getAttendeesListByMessageSetting(){
		// Keeps active, published attendees whose allowMessage is 1, ordered by last name and then
		// first name.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1",  "publish = 1", "allowMessage=1")
		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName))
		.execute();
	return cursor;
	}
	
	public static Cursor getAttendeesListFilterByMessageSettingAndName(String searchString){
		Attendee.ATTENDEE_CATEGORY userCategory = User.getUserAttendeeCategory();
		// The name test matches a prefix of first or last name, or any part of "first last". For
		// example, searching "Ann L" gives firstName like 'Ann L%', lastName like 'Ann L%' and
		// firstName||' '||lastName like '%Ann L%', so only the third condition matches "Ann Lee".
		QueryBuilder qb = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1",  "publish = '1'", "allowMessage = 1", 
				String.format("(firstName like '%s%%' " +
						"or lastName like '%s%%' " +
						"or (firstName||' '||lastName like '%%%s%%'))", 
						escapeSql(searchString), escapeSql(searchString), escapeSql(searchString)))
		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),lowerFunction(Company));
		// When the signed-in user's category is SUPPLIER, an extra condition limits rows to
		// category "Suppliers".
		if(ATTENDEE_CATEGORY.SUPPLIER.equals(userCategory) ){
			qb.setWhereClause(Category, ATTENDEE_CATEGORY.SUPPLIER.toString());
		}
		
		Cursor cursor = qb.execute();
		return cursor;
	}
	
	public Attendee(String pscanId, boolean isScanID){
		super(TABLE_NAME);
		// Finds the attendee by its pinId column, escaping the id before quoting it.
		mCursor =  new QueryBuilder()
			.setSelect( "*")
			.setFrom( TABLE_NAME )
			.setWhere( "pinId='"+ escapeSql(pscanId) + "'" )
			.execute();
	}
		
	public static Cursor getAttendeesListFilterByName(String searchString){
		ATTENDEE_CATEGORY userCategory = User.getUserAttendeeCategory();
		// Uses the same prefix and full-name matching as the message search above, without the
		// allowMessage condition.
		QueryBuilder qb = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1",  "publish = '1'", 
				String.format("(firstName like '%s%%' " +
						"or lastName like '%s%%' " +
						"or (firstName||' '||lastName like '%%%s%%'))", 
						escapeSql(searchString), escapeSql(searchString), escapeSql(searchString)))
		.setOrderBy(Attendee.lowerFunction(Attendee.LastName), Attendee.lowerFunction(Attendee.FirstName),Attendee.lowerFunction(Attendee.Company));
		
		// Supplier users get an extra condition that excludes attendees whose category is
		// "Customers"; for other users no category condition is added.
		if(ATTENDEE_CATEGORY.SUPPLIER.equals(userCategory) ){
			qb.setWhere(String.format("%s <> '%s'", Attendee.Category, Attendee.ATTENDEE_CATEGORY.CUSTOMER.toString()));
		}
		
		Cursor cursor = qb.execute();
		return cursor;
	}
	
	public static Cursor getAttendeesListFilterByState(String state){
		ATTENDEE_CATEGORY userCategory = User.getUserAttendeeCategory();
		// The state is matched anywhere in the column, so WA becomes state like '%WA%'.
		QueryBuilder qb = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1",  "publish = 1", 
				String.format("state like '%%%s%%'", 
						escapeSql(state)))
		.setOrderBy(Attendee.lowerFunction(Attendee.LastName), Attendee.lowerFunction(Attendee.FirstName),Attendee.lowerFunction(Attendee.Company));
		
		Cursor cursor = qb.execute();
		return cursor;
	}
	
	public static Cursor getAttendeesListFilterByCompany(String company){
		// Company is a contains match, so "orth" finds any company with that text anywhere in its
		// name.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1",  "publish = 1", 
				String.format("company like '%%%s%%'", escapeSql(company)))
		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),lowerFunction(Company))
		.execute();
	return cursor;
	}
	
	public static Cursor getAttendeesListFilterByNameCompanyState(String searchString){
		// Unlike the prefix-based name searches, every column here uses a contains match
		// ('%text%'). Text found in the middle of a first name, last name, company or state is
		// enough for a row to qualify.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1",  "publish = 1", 
				String.format("(firstName like '%%%s%%' " +
						"or lastName like '%%%s%%' " +
						"or company like '%%%s%%' " +
						"or state like '%%%s%%')", 
						escapeSql(searchString), escapeSql(searchString), escapeSql(searchString), escapeSql(searchString)))
		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),lowerFunction(Company))
		.execute();
	return cursor;
	}
	
	public static Cursor getAttendeesListFilterByNameCompany(String searchString){
		// Uses the same contains matching as the method above, without the state column.
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("qmActive = 1",  "publish = 1", 
				String.format("(firstName like '%%%s%%' " +
						"or lastName like '%%%s%%' " +
						"or company like '%%%s%%')", 
						escapeSql(searchString), escapeSql(searchString), escapeSql(searchString)))
		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),lowerFunction(Company))
		.execute();
	return cursor;
	}
	
public static Cursor getAttendeesListFilterByNameWithoutCurrentUser(String searchString){
	// Excludes the signed-in user's own row by attendeeId. Here the name test is a contains match
	// on first name, last name and the combined full name.
	String userAttendeeId = User.getUserAttendeeId();
	Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere( "qmActive = 1",String.format("attendeeId != '%s'", userAttendeeId), "publish = '1'", 
				String.format("(firstName like '%%%s%%' " +
						"or lastName like '%%%s%%' " +
						"or (firstName||' '||lastName like '%%%s%%'))", 
						escapeSql(searchString), escapeSql(searchString), escapeSql(searchString)))
		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),lowerFunction(Company))
		.execute();
	return cursor;
	}

	
	public static Cursor getMyContacts() {
		// The attached database is set up before the builder is created, and the left outer join
		// then names the scanned-objects table with the UserInfoDB prefix. Attendees are joined
		// through objectId and attendeeId. Rows are kept only where the scanned entry's attendeeId
		// is the current user's and objectType is contact.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor getMyContactsCursor =  new QueryBuilder(Globals.context, "ConferenceDB.db")
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyContact.TABLE_NAME, "objectId", AttendeeId)
			.setWhere("myscannedobjects.attendeeId='" + User.getUserAttendeeId() + "'")
			.setWhereClause("objectType", "contact")
			.setOrderBy("attendees.lastName", "attendees.firstName")
			.execute();
		// Ordering uses attendees-qualified column names, so last and first name are read from the
		// attendees table.
		return getMyContactsCursor;
	}

	public static Cursor getMyLeads() {
		// Works like getMyContacts, except that objectType must be lead.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor getMyLeadsCursor =  new QueryBuilder(Globals.context, "ConferenceDB.db")
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyContact.TABLE_NAME, "objectId", AttendeeId)
			.setWhere("myscannedobjects.attendeeId='" + User.getUserAttendeeId() + "'")
			.setWhereClause("objectType", "lead")
			.setOrderBy("attendees.lastName", "attendees.firstName")
			.execute();
		return getMyLeadsCursor;
	}
	
	//Return Attendee List
	public static ArrayList<Attendee> getAttendees(Cursor cursor){
		ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
		// An empty cursor yields an empty list. Otherwise one Attendee is built per row from its
		// row index, and the cursor is left past the last row and is not closed.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			for(int i=0; i<cursor.getCount(); i++) {
				Attendee att = new Attendee(cursor, i);
        		attendeeList.add(att);
				cursor.moveToNext();
			}
        } 
		return attendeeList;
	}
	
	
	
	
	
	public static Cursor getSearchFragment(String sortbyString){
		// Delegates to getAttendeesListSortBy with the same string, so only whether it is empty
		// affects the ordering.
		return Attendee.getAttendeesListSortBy(sortbyString);	
	}
	

	//Return Attendee List
	public static ArrayList<Attendee> getAttendees(Cursor cursor, String contactId){
		ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			for(int i=0; i<cursor.getCount(); i++) {
				// Each row's objectId is passed to the String constructor as an attendeeId, so
				// every element runs its own lookup query instead of reading the current row's
				// columns.
				Attendee att = new Attendee(cursor.getString(cursor.getColumnIndex("objectId")));
        		attendeeList.add(att);
				cursor.moveToNext();
			}
        } 
		return attendeeList;
	}
	
	@Override
	public String getHeaderText() {
		String lastName = getString(LastName);
		if (TextUtils.isEmpty(lastName)) {
			return "";
		}
		// Returns the upper-cased first letter of the last name, so "lee" gives "L"; a null or
		// empty last name returns an empty string before substring is reached.
		return lastName.substring(0,1).toUpperCase();
	}
	
	}
