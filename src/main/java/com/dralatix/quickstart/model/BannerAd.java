/*
 * Maps banner-ad rows to ActiveRecord objects, returns cursors of active banners ordered by
 * sortOrder, and picks one image URL for display. Constructors either wrap a cursor row or store a
 * QueryBuilder lookup by bannerAdId or _id in mCursor. getBannerAds turns a cursor from either
 * list query into BannerAd objects, one per row.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class BannerAd extends ActiveRecord {
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.BannerAds.toString();
	
	/**
	 * These are values of the bannerType column that can be passed to
	 * getBannerAdsListByBannerType.
	 */
	public static final String BANNER_TYPE_SPLASH = "Splash";
	public static final String BANNER_TYPE_HOME = "Home";
	public static final String BANNER_TYPE_TRACKS = "Tracks";
	
	public static final String BannerAdId = "bannerAdId";
	public static final String Title = "title";
	public static final String Link = "link";
	public static final String Type = "type";
	public static final String Company = "company";
	public static final String RotateInterval = "rotateInterval";
	public static final String BannerType = "bannerType";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String LargeImageUrl = "largeImageUrl";
	public static final String SortOrder="sortOrder";
	
	
	public BannerAd() {
		super(TABLE_NAME);
	}
	public BannerAd(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	public BannerAd(String bannerAdId) {
		super(TABLE_NAME);
		// Matches bannerAdId by placing the value between single quotes in the condition.
		mCursor =  new QueryBuilder()
						.setSelect( "*" )
						.setFrom( TABLE_NAME )
						.setWhere( BannerAdId + "='"+ bannerAdId + "'" )
						.execute();
	}
	
	public BannerAd(long id) {
		super(TABLE_NAME);
		mCursor =  new QueryBuilder()
						.setSelect( "*" )
						.setFrom( TABLE_NAME )
						.setWhere( "_id=" + id )
						.execute();
	}
	
	public static Cursor getBannerAdsList(){
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setOrderBy(SortOrder)
			.execute();
		return cursor;
	}
	
	public static Cursor getBannerAdsListByBannerType(String bannerType){
		// Works like getBannerAdsList, but keeps only rows whose bannerType equals the given
		// value, such as BANNER_TYPE_HOME.
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setWhereClause(BannerType, bannerType)
			.setOrderBy(SortOrder)
			.execute();
		return cursor;
	}
	
	public static ArrayList<BannerAd> getBannerAds(Cursor cursor){
		ArrayList<BannerAd> bannerAdList = new ArrayList<BannerAd>();
		// An empty cursor gives an empty list. Otherwise the cursor is stepped through every row,
		// passing each index to the constructor, and is left past the end without being closed.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++) {
				BannerAd bannerAd = new BannerAd(cursor, i);
        		bannerAdList.add(bannerAd);
				cursor.moveToNext();
			}
        } 
		return bannerAdList;
		
	}
	
	// Prefers the small image, falling back to medium and then large
	public String getImageUrl()
	{
		// Each candidate is trimmed only for the emptiness test, so the returned URL keeps any
		// surrounding spaces. If all three are empty or whitespace, the result stays null. For
		// example, a small URL of "  " and a medium URL of "m.png" return "m.png".
		String iconUrl = null;
		if(!TextUtils.isEmpty(this.getString(SmallImageUrl).trim()))
			iconUrl = this.getString(SmallImageUrl);
		else if(!TextUtils.isEmpty(this.getString(MediumImageUrl).trim()))
			iconUrl = this.getString(MediumImageUrl);
		else if(!TextUtils.isEmpty(this.getString(LargeImageUrl).trim()))
			iconUrl = this.getString(LargeImageUrl);
		 
		return iconUrl;
	}

	
}
