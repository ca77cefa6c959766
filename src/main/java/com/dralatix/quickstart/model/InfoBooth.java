/*
 * Reads info booth rows from the InfoBooths table through the ActiveRecord base. Every list query
 * keeps only rows whose qmActive and Publish columns are "1" and sorts by SortOrder, then by the
 * title passed through lowerFunction. The variants narrow the rows by category or type, or return
 * the distinct categories. getInfoBooths turns any returned cursor into InfoBooth objects, and
 * each object resolves its link through getInfoBoothUrl.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class InfoBooth extends ActiveRecord {

	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.InfoBooths
			.toString();

	public static final String InfoBoothId = "infoBoothId";

	public static final String Type = "type";
	public static final String Category = "category";
	public static final String Title = "title";
	public static final String Content = "content";
	public static final String AndroidUrl = "AndroidUrl";
	public static final String IPhoneUrl = "iPhoneUrl";
	public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";

	public InfoBooth() {
		super(TABLE_NAME);
	}

	public InfoBooth(Cursor curs) {
		super(TABLE_NAME, curs);
	}

	public InfoBooth(Cursor curs, int position) {
		super(TABLE_NAME, curs, position);
	}

	public InfoBooth(String infoBoothId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(InfoBoothId, infoBoothId).execute();
	}

	public InfoBooth(long row_id) {
		super(TABLE_NAME);
		// The row id is turned into a string and passed as a value to setWhereClause rather than
		// spliced into raw where text.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", row_id + "").execute();
	}


    public static Cursor getInfoBoothsList() {
        User.getUserAttendeeCategory();

        Cursor curs = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(Publish, "1")
                .setOrderBy(SortOrder, lowerFunction(Title)).execute();

        return curs;
    }

	public static Cursor getInfoBoothsListByCategory(String category) {

		QueryBuilder queryBuilder = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
                .setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title));

		// A non-empty category narrows the rows to that category. A null or empty one instead
		// drops rows whose category is 'app', and under SQL comparison rules rows with a NULL
		// category drop out as well.
		if(!TextUtils.isEmpty(category)){
			queryBuilder.setWhereClause(Category, category);
		}else{
		    queryBuilder.setWhere(Category+" <> 'app'");
		}

		Cursor curs = queryBuilder.execute();

		return curs;

	}

	/**
	 * Selects only the Category column with DISTINCT. This gives one row per category among
	 * active, published booths, in category order.
	 */
	public static Cursor getInfoBoothsTypeList() {
		QueryBuilder queryBuilder = new QueryBuilder()
				.addDistinct()
				.setSelect(Category)
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
                .setWhereClause(Publish, "1")
				.setOrderBy(Category);

		Cursor curs = queryBuilder.execute();
		return curs;
	}

	/**
	 * Same filters and order as the full list, plus the where clause on Type with the given value.
	 */
	public static Cursor getInfoBoothsByType(final String type) {
		Cursor curs = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(Type, type)
                .setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
		return curs;
	}

	/**
	 * An empty cursor gives an empty list. Otherwise the cursor is walked from its first row and
	 * ends past the last one.
	 */
	public static ArrayList<InfoBooth> getInfoBooths(Cursor curs) {
		ArrayList<InfoBooth> infoBooths = new ArrayList<InfoBooth>();
		if (curs.getCount() > 0) {
			curs.moveToFirst();
			for (int i = 0; i < curs.getCount(); i++) {
                InfoBooth infoBooth = new InfoBooth(curs, i);
                infoBooths.add(infoBooth);
                curs.moveToNext();
            }
		}
		return infoBooths;
	}
    
    /**
     * TextUtils.isEmpty treats null and "" alike, so the iPhone URL is used whenever the Android
     * one is missing or blank. If both are missing or blank, the result is still null or empty.
     */
    public String getInfoBoothUrl(){
        String url = getString(AndroidUrl);
        if(TextUtils.isEmpty(url)){
            url = getString(IPhoneUrl);
        }
        return url;
    }

}
