/*
 * Loads, lists and searches conference exhibitors from the exhibitors table as ActiveRecord rows.
 * Constructors fetch a single record by exhibitorId or _id. Static methods return cursors of
 * active exhibitors, either sorted or filtered by a prefix of company, country, location or booth
 * number, some of them joined to the landmark table so that only exhibitors placed on a map
 * appear. The getExhibitors overloads turn these cursors into lists, and getDisplayName and
 * getHeaderText both take their text from the company name.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Exhibitor extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();
	
	public static final String Address = "address";
	public static final String BoothNumber = "boothNumber";
	public static final String Category = "category";
	public static final String City = "city";
	public static final String Company = "company";
	public static final String Country = "country";
	public static final String Description = "description";
	public static final String Email = "email";
	public static final String ExhibitorId = "exhibitorId";
	public static final String ImageUrl = "imageUrl";
	public static final String Location = "location";
	public static final String MainContactEmail = "mainContactEmail";
	public static final String MainContactFirstName = "mainContactFirstName";
	public static final String MainContactLastName = "mainContactLastName";
	public static final String MainContactPhone = "mainContactPhone";
	public static final String MainContactTitle = "mainContactTitle";
	public static final String Phone = "phone";
	public static final String SortOrder = "sortOrder";
	public static final String State = "state";
	public static final String Url = "url";
	public static final String ZipCode = "zipCode";
	
	public Exhibitor() {
		super(TABLE_NAME);
	}
	
	public Exhibitor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Exhibitor(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public Exhibitor(String exhibitorId) {
		super(TABLE_NAME);
		// The exhibitorId is escaped and then quoted by hand, since it goes into a raw where
		// string.
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere(ExhibitorId + "='" + escapeSql(exhibitorId) + "'")
				.execute();
	}

	public Exhibitor(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("_id=" + _id)
				.execute();
	}

	public static Cursor getExhibitorsListSortedByCompany() {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("qmActive = 1")
				.setOrderBy(SortOrder, lowerFunction(Company))
				.execute();
		return cursor;
	}
	
	public static Cursor getExhibitorsListSortedByCategoryCompany() {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, lowerFunction(Category), lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getExhibitorsFilterByName(String constraint) {
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(String.format(TABLE_NAME + "." + Company + " like '%s%%' ", escaped), 
						String.format(TABLE_NAME + "." + Company + " like '%% %s%%' ", escaped))
				.setOrderBy(SortOrder, lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getExhibitorsFilterByNameWithLandmark(String constraint) {
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder().setSelect("*").addDistinct()
				.setFrom(Exhibitor.TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", Exhibitor.TABLE_NAME + "." + Exhibitor.ExhibitorId)
				.setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
				.setWhereClause(Exhibitor.TABLE_NAME, "qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME, "tableReference", Landmark.TABLE_EXHIBITOR)
				.setWhereOr(String.format("company like '%s%%'", escaped), 
						String.format("company like '%% %s%%'", escaped))
				.setOrderBy(SortOrder, lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getExhibitorsFilterByCountry(String constraint) {
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(String.format(TABLE_NAME + "." + Country + " like '%s%%' ", escaped),
						String.format(TABLE_NAME + "." + Country + " like '%% %s%%' ", escaped))
				.setOrderBy(SortOrder, lowerFunction(Company))
				.execute();
		return cursor;
	}
	
	public static Cursor getExhibitorsFilterByLocation(String constraint) {
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(String.format(TABLE_NAME + "." + Location + " like '%s%%' ", escaped),
						String.format(TABLE_NAME + "." + Location + " like '%% %s%%' ", escaped))
				.setOrderBy(SortOrder, lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getExhibitorsFilterByNumberBooth(String constraint) {
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(String.format(TABLE_NAME + "." + BoothNumber + " like '%s%%' ", escaped),
						String.format(TABLE_NAME + "." + BoothNumber + " like '%% %s%%' ", escaped))
				.setOrderBy(SortOrder, lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getExhibitorsWithLandmarkFilterByName(String constraint) {
		return getExhibitorsWithLandmarkFilterByName(constraint, null);
	}
	
	public static Cursor getExhibitorsWithLandmarkFilterByName(String constraint, Map currentMap) {
		// Without a map the landmark join is dropped, so the plain name filter runs and exhibitors
		// without landmarks are included.
		if (currentMap == null){
			return getExhibitorsFilterByName(constraint);
		}
		
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", ExhibitorId)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME + "." + "mapId", currentMap.getString("mapId"))
				.setWhereClause(Landmark.TABLE_NAME + "." + "tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
				.setWhereOr(String.format("company like '%s%%'", escaped), 
								String.format("company like '%% %s%%'", escaped))
				.setOrderBy(SortOrder, lowerFunction(Company))
				.execute();
		
		return cursor;
	}
	
	public static Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String constraint) {
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", ExhibitorId)
		.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
		.setWhereClause(Landmark.TABLE_NAME + "." + "tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
		.setWhereOr(String.format("boothNumber like '%s%%'", escaped), 
						String.format("boothNumber like '%% %s%%'", escaped))
		.setOrderBy(SortOrder, lowerFunction(Company))
		.execute();
		return cursor;
		
	}

	public static ArrayList<Exhibitor> getExhibitors(Cursor c) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			// Builds one Exhibitor per row index while the cursor is moved in step; an empty
			// cursor gives an empty list.
			for (int i = 0; i < c.getCount(); i++) {
				Exhibitor exhibitor = new Exhibitor(c, i);
				exhibitors.add(exhibitor);
				c.moveToNext();
			}
		}
		return exhibitors;
	}

	@Override
	public String getDisplayName() {
		return getString(Company);
	}
	
	public static ArrayList<Exhibitor> getExhibitors(Cursor c, String searchPrefix) {
		
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				// Each row's objectId is used as an exhibitorId and loaded by a separate query.
				Exhibitor exhibitor = new Exhibitor(c.getString(c.getColumnIndex("objectId")));
				exhibitors.add(exhibitor);
				c.moveToNext();
			}
		}
		return exhibitors;
	}

	@Override
	public String getHeaderText() {
		String name = getString(Company);
		// Returns the first character of the company name, so Acme gives A, and an empty string
		// when there is no name.
		if(TextUtils.isEmpty(name)){
			return "";
		}
		return name.substring(0,1);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Null stays null; O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
}
