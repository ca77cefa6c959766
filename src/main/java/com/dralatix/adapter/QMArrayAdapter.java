/*
 * Turns a list of items into rows for a ListView: getView reuses a recycled row or inflates the
 * stored layout, then passes the row and its position to the subclass's bindViews.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter that inflates one row layout; subclasses fill each row.
 */
public abstract class QMArrayAdapter<T> extends ArrayAdapter<T> {

    private int mRowLayout;

    public QMArrayAdapter(Context context, int rowLayout, List<T> objects) {
        super(context, rowLayout, objects);
        mRowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with the values of their last item, so bindViews must set every
        // view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mRowLayout, parent, false);
        }
        bindViews(convertView, position);
        return convertView;
    }

    protected abstract void bindViews(View view, int position);
}
