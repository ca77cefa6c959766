/*
 * Maps rows of the MyScannedObjects table in UserInfoDB.db onto ActiveRecord objects and builds
 * the current user's contact list from them; the rows it writes carry the object type "contact".
 * Single lookups go through QueryBuilder against the user-info database only. The list and count
 * queries first attach the conference database so that each stored object id can be joined to the
 * attendee table for names and sort order. prepareMyContacts chains these together: it reads the
 * joined cursor, wraps each row in a MyContact, loads the matching Attendee, and appends its
 * details to a plain-text message.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyContact extends ActiveRecord {
	
	/**
	 * MyLead uses this same table, and the objectType column tells contact rows from lead rows.
	 */
	public static final String TABLE_NAME 		= Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
	public static final String MyObjectId		= "myScannedObjectId";
	public static final String ObjectId			= "objectId";
	public static final String AttendeeId		= "attendeeId";
	public static final String ObjectType		= "objectType"; 

	public MyContact() {
		super(MyContact.TABLE_NAME, "UserInfoDB.db");
	}
	
	public MyContact(Cursor cursor) {
		super(MyContact.TABLE_NAME,cursor , "UserInfoDB.db");
	}
	
	public MyContact(Cursor cursor, int position) {
		super(MyContact.TABLE_NAME,cursor ,position, "UserInfoDB.db");
	}
	
	/**
	 * Matches on object id. The attendee and "contact" type conditions are added only when
	 * attendeeId is non-empty, so a null or empty attendeeId matches every row with that object
	 * id, whatever its owner or type. The resulting cursor is kept in mCursor for ActiveRecord to
	 * read.
	 */
	public MyContact(String objectId, String attendeeId) {
		super(MyContact.TABLE_NAME, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(MyContact.TABLE_NAME)
				.setWhereClause(ObjectId, objectId);
		if(!TextUtils.isEmpty(attendeeId)) {
			qb.setWhereClause(AttendeeId, attendeeId);
			qb.setWhereClause(ObjectType,"contact");
		}
		mCursor = qb.execute();
	}
	
	/**
	 * Returns the current user's stored row for the JSON's "contactId". If there is none, it
	 * returns a new record with its values set for that user. If "contactId" is missing,
	 * JSONObject.getString throws and the method returns null.
	 */
	public static MyContact getMyContactFromJSONArray(JSONObject myContactJSON){
		MyContact myData = null;
			try {
				myData = new MyContact(myContactJSON.getString("contactId"), User.getUserAttendeeId());
				if(myData.exists()==false) {
					myData.invalidate();
					myData = new MyContact();
					// The id is the current time in whole seconds, so 1700000000123 ms gives
					// "1700000000". Two records built in the same second get the same id.
					myData.setValue(MyObjectId, String.valueOf(System.currentTimeMillis()/1000));
					myData.setValue(ObjectId, myContactJSON.getString("contactId"));
					myData.setValue(AttendeeId, User.getUserAttendeeId());
					myData.setValue("qmActive","1");
					myData.setValue(ObjectType,"contact");
				}
			} catch (JSONException e) {
				myData = null;
				e.printStackTrace();
			}
		return myData;
	}
	
	public static Cursor getMyContacts() {
		// Attaches the conference database to this connection so that the join below can reach the
		// attendee table under the ConferenceDB prefix.
		Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
		
		// The inner join on the attendeeId and objectId columns keeps only scanned rows that have
		// a matching attendee, sorted by last name and then first name. The caller owns the
		// returned cursor and must close it.
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "ConferenceDB."+Attendee.TABLE_NAME, AttendeeId,ObjectId)
		.setWhere("myscannedobjects.attendeeId='"+User.getUserAttendeeId()+"'")
		.setOrderBy("attendees.lastName", "attendees.firstName")
		.execute();
		return cursor;
	}
	
	/**
	 * Runs the same joined query as getMyContacts() but closes the cursor itself and returns only
	 * the row count, which is 0 when nothing matches.
	 */
	public static int getCountOfMyContacts(){
		Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
		
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "ConferenceDB."+Attendee.TABLE_NAME, AttendeeId,ObjectId)
		.setWhere("myscannedobjects.attendeeId='"+User.getUserAttendeeId()+"'")
		.setOrderBy("attendees.lastName", "attendees.firstName")
		.execute();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * True when at least one row owned by the current user has this object id. The cursor is
	 * closed before the method returns.
	 */
	public static boolean attendeeIsMyContact(String contactId){
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setWhere(AttendeeId+"='"+User.getUserAttendeeId()+"'")
		.setWhereClause(ObjectId, contactId)
		.execute();		
		boolean isMyContact = cursor.getCount() > 0;
		cursor.close();
		return isMyContact;
	}

	/**
	 * Wraps each row in a MyContact built at that row index. An empty cursor yields an empty list.
	 * The cursor is left past its last row and stays open for the caller.
	 */
	public static ArrayList<MyContact> getMyContacts(Cursor cursor){
		 ArrayList<MyContact> myContacts = new ArrayList<MyContact>();
		if(cursor.getCount() >0) {
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++){
				MyContact contact = new MyContact(cursor, i);
				myContacts.add(contact);
				cursor.moveToNext();
			}
			return myContacts;
		}
		return myContacts;
		
	}
	
	/**
	 * Builds a plain-text message: a greeting with the current user's first and last name, a line
	 * with the contact count and appName, one block per contact, and a closing line. Contacts
	 * whose Attendee record does not exist are skipped.
	 */
	public static String prepareMyContacts(Context ctx, String appName){
		Cursor mCursor	= getMyContacts();
		Attendee qAttendee = new Attendee(User.getUserAttendeeId());
		String myContacts 	= String.format("Hi %s %s\n", qAttendee.getString("firstName"),qAttendee.getString("lastName"));
		qAttendee.invalidate();
		// The count comes from a separate query with the same conditions, not from mCursor.
		myContacts 		 	+= String.format("Here are your %d Contacts from the %s mobile application \n\n",getCountOfMyContacts(),appName);
		ArrayList<MyContact> listOfMyContacts = getMyContacts(mCursor);
		for(MyContact qMyContact:listOfMyContacts) {
			Attendee qContact = new Attendee(qMyContact.getString(MyContact.ObjectId));
			if(qContact.exists()){
				String name 	= qContact.getString("firstName") + " "+qContact.getString("lastName");
				String role 	= qContact.getString("title");
				String company 	= qContact.getString("company");
				String email 	= qContact.getString("email");
				String phone 	= qContact.getString("phone");
				// Each contact appends four lines: "First Last", "title, company", the email, then
				// the phone.
				myContacts = String.format("%s%s\n%s, %s\n%s\n%s\n", myContacts,name,role, company,email, phone);
			}
			qContact.invalidate();
		}
		myContacts = String.format("%sPowered by DralaTix (www.dralatix.com)",myContacts);
		// Closed only after the loop, once every record built from this cursor has been read.
		mCursor.close();
		return myContacts;
	}
	
	/**
	 * Applies all three conditions unconditionally (this object id, the current user, type
	 * "contact") and returns the cursor for the caller to close.
	 */
	public static Cursor getMyScannedObjectForObjectId(String oId) {
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setWhereClause(MyContact.ObjectId, oId)
		.setWhereClause(MyContact.AttendeeId,User.getUserAttendeeId())
		.setWhereClause(MyContact.ObjectType,"contact")
		.setOrderBy(MyContact.ObjectId)
		.execute();		
		return cursor;
	}
	
}
