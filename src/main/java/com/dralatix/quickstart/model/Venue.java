/*
 * Maps rows of the Venues table onto ActiveRecord objects and offers static queries that return
 * cursors over that table. Constructors either wrap an existing cursor row or run a query by row
 * _id or by venueId and keep the result in mCursor. The list queries limit rows with qmActive = 1
 * and, except for the event lookup, publish = 1; getVenues then turns any such cursor into a list
 * of Venue objects.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Venue extends ActiveRecord
{
	/**
	 * Table name is taken from the Database table enum, so it matches the name the rest of the
	 * data layer uses.
	 */
	private static final String TABLE_NAME 			= Database.TABLES_INFO.TABLES.Venues.toString();
		
	// Known Fields
	public static final String	VenueId				= "venueId";
	public static final String	Name				= "name";
	public static final String	ShortName			= "shortName";
	public static final String	VenueType			= "venueType";
	public static final String	VenueOrder			= "venueOrder";
	public static final String	Address				= "address";
	public static final String	City				= "city";
	public static final String	State				= "state";
	public static final String	Zip					= "zip";
	public static final String	Country				= "country";
	public static final String	Description			= "description";
	public static final String	Longitude			= "longitude";
	public static final String	Latitude			= "latitude";
	public static final String	Website				= "website";
	public static final String	Phone				= "phone";
	public static final String	ImageUrl			= "imageUrl";
	public static final String	Map					= "map";
	public static final String	AndroidUrl			= "AndroidUrl";
	public static final String	SortOrder			= "sortOrder";
	public static final String	Publish				= "publish";
	
	public Venue()
	{
		super( TABLE_NAME );
	}

	public Venue( Cursor cursor )
	{
		super( TABLE_NAME, cursor );
	}

	public Venue( Cursor cursor, int index )
	{
		super( TABLE_NAME, cursor, index );
	}
	
	/**
	 * Loads by the numeric _id column; the value is a long, so it is written into the clause
	 * unquoted.
	 */
	public Venue ( long _id ) {
		super( TABLE_NAME );
		mCursor = new QueryBuilder()
					.setSelect( "*" )
					.setFrom( TABLE_NAME )
					.setWhere( "_id=" + _id )
					.execute();
	}
	
	public Venue( String venueId )
	{
		super( TABLE_NAME );
		// quotes in the id are doubled so they stay inside the SQL literal
		String escapedVenueId = venueId == null ? null : venueId.replace("'", "''");
		mCursor = new QueryBuilder()
					.setSelect( "*" )
					.setFrom( TABLE_NAME )
					.setWhere( Venue.VenueId + "='" + escapedVenueId + "'" )
					.execute();
	}
	
	public static Cursor getVenueByEventId( String eventId )
	{
		// quotes in the id are doubled so they stay inside the SQL literal
		String escapedEventId = eventId == null ? null : eventId.replace("'", "''");
		// Joins the event-venue link table to Venues on venueId and to Events on eventId,
		// selecting only Venue columns; the rows are then limited by the event ID and
		// Venues.qmActive = 1, with no publish check.
		Cursor cursor = new QueryBuilder()
							.setSelect( TABLE_NAME + ".*" )
							.setFrom( Database.TABLES_INFO.TABLES.EventVenueLinks.toString() )
							.setJoinClause( QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, Venue.VenueId )
							.setJoinClause( QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Events.toString(), "eventId" )
							.setWhere( String.format( Event.TABLE_NAME + "." + "eventId" + " = '%s'", escapedEventId ) , TABLE_NAME + "." + "qmActive" + " = 1" ) 
							.execute();
		return cursor;
	}
	
	public static Cursor getVenuesListOrderByCity() {
		// Sorted by sortOrder first, with the city passed through lowerFunction as the
		// tie-breaker.
		Cursor cursor = new QueryBuilder()
							.setSelect( "*" )
							.setFrom( TABLE_NAME )
							.setWhere( "qmActive" + " = 1", Publish + " = 1" )
							.setOrderBy( SortOrder, lowerFunction( City ) ).execute();
		return cursor;
	}
	
	public static Cursor getVenuesListOrderByName() {
		Cursor cursor = new QueryBuilder()
							.setSelect( "*" )
							.setFrom( TABLE_NAME )
							.setWhere( "qmActive" + " = 1", Publish + " = 1" )
							.setOrderBy( SortOrder, lowerFunction( Name ) ).execute();
		return cursor;
	}
	
	public static Cursor getVenuesFilterByTitle(String title){
		// quotes in the title are doubled so they stay inside the SQL literal
		String escapedTitle = title == null ? null : title.replace("'", "''");
		Cursor cursor = new ActiveRecord.QueryBuilder()
									.setSelect("*")
									.setFrom( TABLE_NAME )
									.setWhere("qmActive" + " = 1", Publish + " = 1", String.format( Name + " like  '%%%s%%'", escapedTitle))
									.setOrderBy(lowerFunction(Name))
									.execute();
		return cursor;
	}

	public static ArrayList<Venue> getVenues( Cursor cursor )
	{
		// Walks the cursor from its first row, building one Venue per position; an empty cursor
		// gives an empty list, and the cursor is left past its last row and not closed here.
		ArrayList<Venue> venuesList = new ArrayList<Venue>();
		if ( cursor.getCount() > 0 )
		{
			cursor.moveToFirst();
			for ( int i = 0; i < cursor.getCount(); i++ )
			{
				Venue venuesItem = new Venue( cursor, i );
				venuesList.add( venuesItem );
				cursor.moveToNext();
			}
			return venuesList;
		}
		else
		{
			return venuesList;
		}
	}
	
	@Override
	public String getHeaderText() {
		String venueType = getString(VenueType);
		
		return venueType;
	}
	
}
