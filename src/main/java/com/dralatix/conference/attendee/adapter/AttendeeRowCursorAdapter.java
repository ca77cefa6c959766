/*
 * Fills attendee rows from a cursor by column name, treating a missing column or a null value as
 * empty text, and reports each row's id from the first _id column so a tap resolves to the
 * attendee.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.grainger.nationalSalesMeeting2014.R;

/**
 * An attendee row: full name, "title, company" and, when allowed, a placeholder image.
 */
public class AttendeeRowCursorAdapter extends QMCursorAdapter {

    private final boolean mAllowImage;

    public AttendeeRowCursorAdapter(Context context, Cursor cursor, int rowLayout, ListView listView,
            boolean autoRequery, boolean allowImage) {
        super(context, cursor, rowLayout, autoRequery);
        mAllowImage = allowImage;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // The second line joins the parts with ", " only when both are non-empty: "Manager" and
        // "Ops" give "Manager, Ops", an empty title gives "Ops", an empty company gives "Manager",
        // and both empty give an empty line.
        String title = column(cursor, "title");
        String company = column(cursor, "company");
        ((TextView) view.findViewById(R.id.attendeeRowName)).setText(column(cursor, "firstName") + " " + column(cursor, "lastName"));
        ((TextView) view.findViewById(R.id.attendeeRowTitle)).setText(TextUtils.isEmpty(title) ? company
                : TextUtils.isEmpty(company) ? title : title + ", " + company);
        // allowImage is fixed at construction, so every row of one adapter shows or hides the
        // image alike.
        view.findViewById(R.id.attendeeRowImage).setVisibility(mAllowImage ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void styleContents() {
    }

    /**
     * The attendee's _id. A leads cursor joins attendees with myscannedobjects and so holds two _id
     * columns; the first is the attendees one (getColumnIndex may give the last).
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        // A null cursor, or a position the cursor cannot move to, gives id 0.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        String[] names = cursor.getColumnNames();
        // A cursor with no _id column at all also gives 0.
        for (int i = 0; i < names.length; i++) {
            if ("_id".equals(names[i])) {
                return cursor.getLong(i);
            }
        }
        return 0;
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }
}
