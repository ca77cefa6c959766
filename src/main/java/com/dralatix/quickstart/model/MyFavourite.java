/*
 * Maps rows of the MyFavourites table in UserInfoDB.db onto ActiveRecord objects; each row marks
 * one object of some type as a favourite of an attendee. Records can be loaded by favourite id, by
 * _id, or by object id plus type, and create fills a new record from any ActiveRecord.
 * getFavourites attaches the conference database and joins the favourites to the table named after
 * the object type, listing the active ones.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

public class MyFavourite extends ActiveRecord {
	
	public static final String TABLE_NAME 					= Database.TABLES_INFO.TABLES.MyFavourites.toString();
	public static final String MyFavouriteId 				= "myFavouriteId";
	public static final String ObjectId						= "objectId";
	public static final String AttendeeId					= "attendeeId";
	public static final String ObjectType					= "objectType";
	public static final String Time							= "addedTime";
	public static final String QMActive						= "qmActive";

	public MyFavourite() {
		super(MyFavourite.TABLE_NAME, "UserInfoDB.db");
	}
	
	public MyFavourite(Cursor cursor) {
		super(MyFavourite.TABLE_NAME,cursor , "UserInfoDB.db");
	}
	
	public MyFavourite(Cursor cursor, int position) {
		super(MyFavourite.TABLE_NAME,cursor ,position, "UserInfoDB.db");
	}
	
	/**
	 * Matches the myFavouriteId column, not the row's _id; the long constructor below does the
	 * latter.
	 */
	public MyFavourite(String myFavouriteId) {
		super(MyFavourite.TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(MyFavourite.TABLE_NAME)
				.setWhereClause(MyFavouriteId, myFavouriteId).execute();
	}
	
	/**
	 * tableName is compared with objectType, which create fills with the object's simple class
	 * name. The attendee condition is added only when attendeeId is non-empty.
	 */
	public MyFavourite(String objectId, String attendeeId, String tableName) {
		super(MyFavourite.TABLE_NAME, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(MyFavourite.TABLE_NAME)
				.setWhereClause(ObjectId, objectId)
				.setWhereClause(ObjectType, tableName);
		if(!TextUtils.isEmpty(attendeeId)) {
			qb.setWhereClause(AttendeeId, attendeeId);
		}
		mCursor = qb.execute();
	}
	
	public MyFavourite(long _id) {
		super(MyFavourite.TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(MyFavourite.TABLE_NAME)
				.setWhere("_id="+_id).execute();
	}
	
	/**
	 * Joins to the conference table named objectType plus "s", on its objectType+"Id" column. It
	 * keeps rows with qmActive "1" that belong to the current user or have an empty attendeeId.
	 * For objectType "Session" and order ("startTime", "title"), the sort becomes
	 * "ConferenceDB.Sessions.startTime,ConferenceDB.Sessions.title". With no order given, rows
	 * sort by addedTime.
	 */
	public static Cursor getFavourites(String objectType, String... order){
		Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
		QueryBuilder qb = new QueryBuilder(Globals.context,"UserInfoDB.db");
		qb.setSelect("*").setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "ConferenceDB."+objectType+"s",objectType+"Id",ObjectId)
		.setWhereClause(TABLE_NAME+"."+QMActive,"1")
		.setWhereOr(TABLE_NAME+"."+AttendeeId+" = '"+User.getUserAttendeeId()+"'", TABLE_NAME+"."+AttendeeId+" = ''");
		
		if(!TextUtils.isEmpty(objectType)){
			qb.setWhereClause(ObjectType, objectType);
		}
		if(order != null && order.length > 0) {
			String orderBy = "";
			for(int i=0; i<order.length; i++) {
				if(i==0) {
					orderBy = "ConferenceDB."+objectType+"s."+order[i];
				} else {
					orderBy = orderBy+","+"ConferenceDB"+"."+objectType+"s."+order[i];
				}
			}
			qb.setOrderBy(orderBy);
		} else {
			qb.setOrderBy(TABLE_NAME+"."+Time);
		}
		Cursor cur = qb.execute();
		return cur;
	}
	
	/**
	 * Both myFavouriteId and addedTime take the current time in whole seconds. objectType takes
	 * the class's simple name, which getFavourites and the three-argument constructor match
	 * against.
	 */
	public static MyFavourite create(ActiveRecord mObject, String attendeeId){
		MyFavourite favourite = new MyFavourite();
		favourite.setValue(AttendeeId, attendeeId);
		favourite.setValue(ObjectId, mObject.getObjectId());
		favourite.setValue(ObjectType, mObject.getClass().getSimpleName());
		favourite.setValue(MyFavouriteId, String.valueOf(System.currentTimeMillis()/1000));
		favourite.setValue(Time, String.valueOf(System.currentTimeMillis()/1000));
		favourite.setValue(QMActive, "1");
		return favourite;
	}
}
