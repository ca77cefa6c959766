/*
 * Builds list rows from a cursor: CursorAdapter calls newView to inflate the stored layout and
 * bindView to fill a row from the cursor's current record, after which the subclass's styling hook
 * runs.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Cursor adapter that inflates one row layout; subclasses fill and style each row.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

    private int mRowLayout;

    public QMCursorAdapter(Context context, Cursor cursor, int rowLayout, boolean autoRequery) {
        super(context, cursor, autoRequery);
        mRowLayout = rowLayout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mRowLayout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Contents are bound before styleContents runs; styleContents takes no arguments, so work
        // for a particular row belongs in bindContents.
        bindContents(view, context, cursor);
        styleContents();
    }

    protected abstract void bindContents(View view, Context context, Cursor cursor);

    protected abstract void styleContents();
}
