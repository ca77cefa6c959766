/*
 * Maps rows of MyScannedObjects, the same table MyContact uses, onto ActiveRecord objects and
 * builds the current user's lead list; the rows it writes carry the object type "lead". Single
 * lookups run against UserInfoDB.db only. The list and count queries attach the conference
 * database and join each object id to the attendee table. prepareMyLeads reads the joined cursor,
 * wraps each row in a MyLead, loads the matching Attendee, and appends its details to a plain-text
 * message.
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

public class MyLead extends ActiveRecord {

	public static final String TABLE_NAME 		= Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
	public static final String MyObjectId		= "myScannedObjectId";
	public static final String ObjectId			= "objectId";
	public static final String AttendeeId		= "attendeeId";
	public static final String ObjectType 		= "objectType";

	public MyLead() {
		super(MyLead.TABLE_NAME, "UserInfoDB.db");
	}
	
	public MyLead(Cursor cursor) {
		super(MyLead.TABLE_NAME,cursor , "UserInfoDB.db");
	}
	
	public MyLead(Cursor cursor, int position) {
		super(MyLead.TABLE_NAME,cursor ,position, "UserInfoDB.db");
	}
	
	/**
	 * Matches on object id. The attendee and "lead" type conditions are added only when attendeeId
	 * is non-empty, so an empty attendeeId matches every row with that object id.
	 */
	public MyLead(String objectId, String attendeeId) {
		super(MyLead.TABLE_NAME, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(MyLead.TABLE_NAME)
				.setWhereClause(ObjectId, objectId);
		if(!TextUtils.isEmpty(attendeeId)) {
			qb.setWhereClause(AttendeeId, attendeeId);
			qb.setWhereClause(ObjectType,"lead");
		}
		mCursor = qb.execute();
	}
	
	/**
	 * Both lookup keys come from the JSON ("objectId" and "attendeeId"). A newly built record,
	 * however, is assigned to the current user's attendee id. If either key is missing, the method
	 * returns null.
	 */
	public static MyLead getMyLeadFromJSONArray(JSONObject myLeadJSON){
		MyLead myData = null;
			try {
				myData = new MyLead(myLeadJSON.getString("objectId"),myLeadJSON.getString("attendeeId"));
				if(myData.exists()==false) {
					myData.invalidate();
					myData = new MyLead();
					// The id is the current time in whole seconds, so two leads built in the same
					// second share an id.
					myData.setValue(MyObjectId, String.valueOf(System.currentTimeMillis()/1000));
					myData.setValue(ObjectId, myLeadJSON.getString("objectId"));
					myData.setValue(AttendeeId, User.getUserAttendeeId());
					myData.setValue("qmActive","1");
					myData.setValue(ObjectType,"lead");
				}
			} catch (JSONException e) {
				myData = null;
				e.printStackTrace();
			}
		return myData;
	}
	
	/**
	 * Applies the object id, current user and "lead" conditions unconditionally; the caller closes
	 * the returned cursor.
	 */
	public static Cursor getMyScannedObjectForObjectId(String oId) {
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setWhereClause(MyLead.ObjectId, oId)
		.setWhereClause(MyLead.AttendeeId,User.getUserAttendeeId())
		.setWhereClause(MyLead.ObjectType,"lead")
		.setOrderBy(MyLead.ObjectId)
		.execute();		
		return cursor;
	}
	
	/**
	 * The left outer join keeps lead rows that have no matching attendee, and their attendee
	 * columns come back null. The caller owns the returned cursor and must close it.
	 */
	public static Cursor getMyLeads() {
		Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
		
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB."+Attendee.TABLE_NAME, AttendeeId,ObjectId)
		.setWhere("myscannedobjects.attendeeId='"+User.getUserAttendeeId()+"'")
		.setWhereClause(ObjectType,"lead")
		.setOrderBy("attendees.lastName", "attendees.firstName")
		.execute();
		return cursor;
	}
	
	/**
	 * Uses an inner join, so only leads that match an attendee are counted. The cursor is closed
	 * before the count is returned.
	 */
	public static int getCountOfMyLeads(){
		Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
		
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "ConferenceDB."+Attendee.TABLE_NAME, AttendeeId,ObjectId)
		.setWhere("myscannedobjects.attendeeId='"+User.getUserAttendeeId()+"'")
		.setWhereClause(ObjectType,"lead")
		.setOrderBy("attendees.lastName", "attendees.firstName")
		.execute();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * True when the current user has at least one "lead" row with this object id.
	 */
	public static boolean attendeeIsMyLead(String leadId){
		Cursor cursor = new QueryBuilder(Globals.context,"UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
		.setWhere(AttendeeId+"='"+User.getUserAttendeeId()+"'")
		.setWhereClause(ObjectId, leadId)
		.setWhereClause(ObjectType, "lead")
		.execute();		
		boolean isMyLead = cursor.getCount() > 0;
		cursor.close();
		return isMyLead;
	}

	/**
	 * Wraps each row in a MyLead at that row index. An empty cursor gives an empty list. The
	 * cursor stays open for the caller.
	 */
	public static ArrayList<MyLead> getMyLeads(Cursor cursor){
		 ArrayList<MyLead> myLeads = new ArrayList<MyLead>();
		if(cursor.getCount() >0) {
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++){
				MyLead contact = new MyLead(cursor, i);
				myLeads.add(contact);
				cursor.moveToNext();
			}
			return myLeads;
		}
		return myLeads;
		
	}
	
	/**
	 * Builds a greeting with the user's name, a line with the lead count and appName, one
	 * four-line block per lead, and a closing line. Leads with no existing Attendee record add
	 * nothing.
	 */
	public static String prepareMyLeads(Context ctx, String appName){
		Cursor mCursor	= getMyLeads();
		Attendee qAttendee = new Attendee(User.getUserAttendeeId());
		String myLeads 	= String.format("Hi %s %s\n", qAttendee.getString("firstName"),qAttendee.getString("lastName"));
		qAttendee.invalidate();
		// The count comes from getCountOfMyLeads(), a separate query, not from mCursor.
		myLeads 		 	+= String.format("Attached are your %d leads from the %s mobile application \n\n",getCountOfMyLeads(),appName);
		ArrayList<MyLead> listOfMyLeads = getMyLeads(mCursor);
		for(MyLead qMyLead:listOfMyLeads) {
			Attendee qLead = new Attendee(qMyLead.getString(MyLead.ObjectId));
			if(qLead.exists()){
				String name 	= qLead.getString("firstName") + " "+qLead.getString("lastName");
				String role 	= qLead.getString("title");
				String company 	= qLead.getString("company");
				String email 	= qLead.getString("email");
				String phone 	= qLead.getString("phone");
				// Appends "First Last", "title, company", the email and the phone, each on its own
				// line.
				myLeads = String.format("%s%s\n%s, %s\n%s\n%s\n", myLeads,name,role, company,email, phone);
			}
			qLead.invalidate();
		}
		myLeads = String.format("%sPowered by DralaTix (www.dralatix.com)",myLeads);
		// Closed only after every MyLead built from this cursor has been read.
		mCursor.close();
		return myLeads;
	}
	

}
