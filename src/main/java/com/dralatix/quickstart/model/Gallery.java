/*
 * Wraps rows of the Galleries table as ActiveRecord objects. An instance is built empty, from a
 * cursor row, or by running a query on a gallery id or row _id and keeping the result in mCursor.
 * The static helpers return the published galleries as a cursor and turn any cursor into a list
 * with one object per row.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Gallery extends ActiveRecord {

    private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Galleries
            .toString();

    public static final String GalleryId = "galleryId";

    public static final String Title = "title";
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";
    public static final String SmallImageUrl = "smallImageUrl";

    public Gallery() {
        super(TABLE_NAME);
    }

    public Gallery(Cursor curs) {
        super(TABLE_NAME, curs);
    }

    public Gallery(Cursor curs, int position) {
        super(TABLE_NAME, curs, position);
    }

    public Gallery(String galleryId) {
        super(TABLE_NAME);
        // The query result is kept in the inherited cursor rather than returned, and the
        // constructor does not check whether any row matched.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause(GalleryId, galleryId).execute();
    }

    public Gallery(long row_id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhere("_id=" + row_id).execute();
    }

    /**
     * Keeps rows whose Publish column is "1" and sorts them by SortOrder, then by Title among
     * equal SortOrder values.
     */
    public static Cursor getGalleriesList() {
        Cursor curs = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(Publish, "1")
                .setOrderBy(SortOrder, Title).execute();
        return curs;
    }

    public static ArrayList<Gallery> getGallerys(Cursor curs) {
        ArrayList<Gallery> galleries = new ArrayList<Gallery>();
        // An empty cursor yields an empty list. Otherwise the walk starts at the first row and
        // leaves the cursor past the last one, so a caller reusing it must reposition it.
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            for (int i = 0; i < curs.getCount(); i++) {
                Gallery gallery = new Gallery(curs, i);
                galleries.add(gallery);
                curs.moveToNext();
            }
        }
        return galleries;
    }
}
