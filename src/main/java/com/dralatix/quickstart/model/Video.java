/*
 * Maps rows of the Videos table onto ActiveRecord objects, with constructors that wrap a cursor
 * row or query by videoId or _id. The two list queries return only active videos that have a
 * non-empty AndroidUrl and differ only in ordering, one by title and one by category. getVideos
 * turns either cursor into a list, and getHeaderText supplies a category label for each row.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Video extends ActiveRecord
{
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Videos.toString();
	
	// Known Fields
	public static final String VideoId = "videoId";
	public static final String Title = "title";
	public static final String CategoryType = "categoryType";
	public static final String Description = "description";
	public static final String ImageUrl = "imageUrl";
	public static final String AndroidUrl = "AndroidUrl";
	public static final String iPhoneUrl = "iPhoneUrl";
	public static final String WP7Url = "WP7Url";
	public static final String BlackBerryUrl = "BlackBerryUrl";
	public static final String WebSiteUrl = "websiteUrl"; 
	public static final String Duration = "duration";
	public static final String CategoryOrder = "categoryOrder";
	public static final String SortOrder = "sortOrder";
	
	
	public Video()
	{
		super( TABLE_NAME );
	}

	public Video( Cursor cursor )
	{
		super( TABLE_NAME, cursor );
	}

	public Video( Cursor cursor, int index )
	{
		super( TABLE_NAME, cursor, index );
	}
	
	/**
	 * Quotes in the ID are doubled before it is placed in the SQL string literal.
	 */
	public Video( String videoId )
	{
		super( TABLE_NAME );
		// quotes in the id are doubled so they stay inside the SQL literal
		String escapedVideoId = videoId == null ? null : videoId.replace("'", "''");
		mCursor = new ActiveRecord.QueryBuilder().setSelect( "*" )
				.setFrom( TABLE_NAME )
				.setWhere( Video.VideoId + "='" + escapedVideoId + "'" )
				.execute();
	}

	public Video ( long _id ) {
		super( TABLE_NAME );
		mCursor = new QueryBuilder()
					.setSelect( "*" )
					.setFrom( TABLE_NAME )
					.setWhere( "_id=" + _id )
					.execute();
	}
	
	public static Cursor getVideosListByTitle(){
		// Rows need qmActive = 1 and an AndroidUrl that is neither NULL nor empty; both checks are
		// needed because "<> ''" alone does not match NULL in SQL.
		Cursor cursor = new ActiveRecord.QueryBuilder()
				.setSelect("*")
				.setFrom( TABLE_NAME )
				.setWhereClause("qmActive", "1")
				.setWhere(AndroidUrl + " IS NOT NULL", AndroidUrl + " <> ''")
				.setOrderBy(SortOrder, Title)
				.execute();
		return cursor;
	}

	public static Cursor getVideosListByCategory(){
	// Same filter as the title list, but ordered by sortOrder, then category order and name, then
	// title, so videos of one category stay together.
	Cursor cursor = new ActiveRecord.QueryBuilder()
			.setSelect("*")
			.setFrom( TABLE_NAME )
			.setWhereClause("qmActive", "1")
			.setWhere(AndroidUrl + " IS NOT NULL", AndroidUrl + " <> ''")
			.setOrderBy(SortOrder, CategoryOrder, CategoryType, Title)
			.execute();
	return cursor;
	}
	
	public static ArrayList<Video> getVideos( Cursor cursor )
	{
		// One Video per cursor position from the first row onward; an empty cursor gives an empty
		// list, and the cursor is not closed here.
		ArrayList<Video> videoList = new ArrayList<Video>();
		if ( cursor.getCount() > 0 )
		{
			cursor.moveToFirst();
			for ( int i = 0; i < cursor.getCount(); i++ )
			{
				Video videoItem = new Video( cursor, i );
				videoList.add( videoItem );
				cursor.moveToNext();
			}
			return videoList;
		}
		else
		{
			return videoList;
		}
	}
	
	@Override
	public String getHeaderText() {
		String categoryTypeStr = getString(CategoryType);
		
		// TextUtils.isEmpty is true for null as well as "", so videos without a category get the
		// "General Video" label.
		if(TextUtils.isEmpty(categoryTypeStr))
			categoryTypeStr = "General Video";
		
		return categoryTypeStr;
	}

}
