/*
 * Models map landmarks: points with an x, y and radius on a map, each pointing at a row of another
 * table through a table reference and a table id. Static queries find active landmarks by
 * referenced row, by map, by events sharing a location, or by nearness to another landmark, and
 * can merge the last two through a SQL union. Each landmark can also be encoded as a hyphen-joined
 * reference id, whose parts the split helpers read back.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Landmark extends ActiveRecord {

  public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();
  public static final String TABLE_EXHIBITOR = Database.TABLES_INFO.TABLES.Exhibitors.getObjectName();
  public static final String TABLE_SPONSOR = Database.TABLES_INFO.TABLES.Sponsors.getObjectName();
  public static final String TABLE_INFOBOOTH = Database.TABLES_INFO.TABLES.InfoBooths.getObjectName();
  public static final String TABLE_EVENT = Database.TABLES_INFO.TABLES.Events.toString();
  
  public static final String LandmarkId = "landmarkId";

  public static final String MapId = "mapId";
  public static final String TableReference = "tableReference";
  public static final String TableId = "tableId";
  public static final String Type = "type";
  public static final String X = "x";
  public static final String Y = "y";
  public static final String Radius = "radius";
  public static final String Name = "name";
  public static final String Description = "description";

  public Landmark() {
    super(TABLE_NAME);
  }
  
  public Landmark(Cursor curs) {
    super(TABLE_NAME, curs);
  }

  public Landmark(Cursor curs, int position) {
    super(TABLE_NAME, curs, position);
  }

  public Landmark(String landmarkId) {
    super(TABLE_NAME);
    mCursor =
        new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(LandmarkId, landmarkId)
            .execute();
  }

  public Landmark(long row_id) {
    super(TABLE_NAME);
    mCursor =
        new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + row_id).execute();
  }
  
  public static Cursor getLandmarkByTableAndId(String table, String tableId) {
    return getLandmarkByTableAndId(table, tableId, null);
  }

  /**
   * With no map, matching landmarks from every map come back. With a map, the mapId read from that
   * map limits the result to it. Both branches keep only active rows.
   */
  public static Cursor getLandmarkByTableAndId(String table, String tableId, Map map) {
    Cursor candidates;
    if (map == null) {
      candidates =
          new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
              .setWhereClause(TableReference, table).setWhereClause(TableId, tableId).execute();
    } else {
      candidates =
          new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
              .setWhereClause(MapId, map.getString("mapId"))
              .setWhereClause(TableReference, table).setWhereClause(TableId, tableId).execute();
    }
    return candidates;
  }

  public static Cursor getLandmarksOfEventsWithSimilarLocations(String location) {
    
    // The inner join ties each landmark's TableId to an event's eventId, so only landmarks of
    // events whose location equals the argument remain. qmActive is qualified by table because the
    // filter is applied to both joined tables.
    Cursor curs = new QueryBuilder()
      .setSelect("*")
      .setFrom(TABLE_NAME)
      .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, "eventId", TableId)
      .setWhereClause("location", location)
      .setWhereClause(TABLE_NAME, "qmActive", "1")
      .setWhereClause(Event.TABLE_NAME, "qmActive", "1")
      .execute();
    return curs;
  }   
  
  // Active landmarks inside the square spanned by the given landmark's radius
  public static Cursor getLandmarksCloseBy(Landmark landmark) {
      // For x = 100, y = 50 and radius = 20 the box is left 80, top 30, right 120 and bottom 70.
      // The edges are inclusive and the area is a square, so corners beyond the radius still
      // match.
      long left = landmark.getLong(X)-landmark.getLong(Radius);
      long top = landmark.getLong(Y)-landmark.getLong(Radius);
      long right = landmark.getLong(X)+landmark.getLong(Radius);
      long bottom = landmark.getLong(Y)+landmark.getLong(Radius);
      Cursor curs = new QueryBuilder()
          .setSelect("*")
          .addDistinct()
          .setFrom(TABLE_NAME)
          .setWhereClause(TABLE_NAME,"qmActive", "1")
          .setWhere("x >= "+  left,
                    "y >= "+ top,
                    "x <= "+ right,
                    "y <= "+bottom)
          .setOrderBy(TableReference, TableId)
          .execute();
    return curs;         
  }
  
  public static Cursor getLandmarkdCloseByAndSimilarLocations(Landmark landmark, String location) {
      Cursor curs;
      // An empty or null location skips the event half and returns just the close-by query.
      if(TextUtils.isEmpty(location)){
        curs = getLandmarksCloseBy(landmark);
      }else{
        long left = landmark.getLong(X)-landmark.getLong(Radius);
        long top = landmark.getLong(Y)-landmark.getLong(Radius);
        long right = landmark.getLong(X)+landmark.getLong(Radius);
        long bottom = landmark.getLong(Y)+landmark.getLong(Radius);
        // Built as a string rather than executed so it can serve as one arm of the union below. It
        // has no ordering of its own.
        String closeBy = new QueryBuilder()
            .setSelect("*")
            .addDistinct()
            .setFrom(TABLE_NAME)
            .setWhereClause(TABLE_NAME,"qmActive", "1")
            .setWhere("x >= "+  left,
                      "y >= "+ top,
                      "x <= "+ right,
                      "y <= "+bottom)
            .buildQueryString();

        // Selects only landmark columns, so this arm has the same column set as the close-by arm,
        // which a union requires.
        String eventsWithSimilarLocations = new QueryBuilder()
            .setSelect(TABLE_NAME + ".*")
            .setFrom(TABLE_NAME)
            .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, "eventId", TableId)
            .setWhereClause("location", location)
            .setWhereClause(TABLE_NAME, "qmActive", "1")
            .setWhereClause(Event.TABLE_NAME, "qmActive", "1")
            .buildQueryString();

        // Both arms are wrapped as the derived table unionTable, and the ordering by table
        // reference, then table id, is applied to the combined rows.
        curs = new QueryBuilder()
            .setSelect("unionTable.*")
            .setFromUnion(closeBy, eventsWithSimilarLocations, "unionTable")
            .setOrderBy("unionTable.tableReference", "unionTable.tableId")
            .execute();
      }
    return curs;         
  }  
  
  public static Cursor getLandmarkByMapId( String mapId) {
    Cursor curs = new QueryBuilder()
    .setSelect("*")
    .setFrom(TABLE_NAME)
    .setWhereClause("qmActive", "1")
    .setWhereClause(MapId, mapId)
    .execute();

    return curs; 
  }

  public static Cursor getAllLandmark() {
    Cursor curs = new QueryBuilder()
    .setSelect("*")
    .setFrom(TABLE_NAME)
    .setWhere("qmActive = 1")
    .execute();
    return curs;  
  }

  /**
   * An empty cursor gives an empty list. Otherwise the cursor ends past the last row.
   */
  public static ArrayList<Landmark> getLandmarks(Cursor curs) {
    ArrayList<Landmark> landmarks = new ArrayList<Landmark>();
    if (curs.getCount() > 0) {
      curs.moveToFirst();
      for (int i = 0; i < curs.getCount(); i++) {
        Landmark qLandmark = new Landmark(curs, i);
        landmarks.add(qLandmark);
        curs.moveToNext();
      }
    }
    return landmarks;
  }

  /**
   * For object id 12, table reference Exhibitors and table id 7 this yields "12-Exhibitors-7".
   */
  public String getLandmarkMapReferenceId() {
    return new StringBuilder()
        .append(getObjectId())
        .append("-")
        .append(getString(TableReference))
        .append("-")
        .append(getString(TableId)).toString();
  }
  
  public static String getLandmarkIdFromLandmarkMapReferenceId(String landmarkMapReferenceId) {
    return getLandmarkReferenceIdParts(landmarkMapReferenceId, 0);
  }
  
  public static String getLandmarkTableReferenceFromLandmarkMapReferenceId(String landmarkMapReferenceId) {
    return getLandmarkReferenceIdParts(landmarkMapReferenceId, 1);
  }
  
  public static String getLandmarkTableIdFromLandmarkMapReferenceId(String landmarkMapReferenceId) {
    return getLandmarkReferenceIdParts(landmarkMapReferenceId, 2);
  }
  
  /**
   * Positions 0, 1 and 2 hold the landmark id, the table reference and the table id. This holds
   * only when none of those parts contains a hyphen, since an extra hyphen shifts the pieces. A
   * position past the end throws ArrayIndexOutOfBoundsException.
   */
  public static String getLandmarkReferenceIdParts(String landmarkMapReferenceId, int position) {
    String[] landmarkMapReferenceIdSplit = landmarkMapReferenceId.split("-");
    return landmarkMapReferenceIdSplit[position];
  }
}
