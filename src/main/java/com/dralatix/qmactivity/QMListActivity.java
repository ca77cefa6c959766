package com.dralatix.qmactivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.utility.TextUtility;

/**
 * A screen whose layout holds a list (id listView) and an empty message (id emptyView).
 */
public abstract class QMListActivity extends QMActivity {

    protected ListView mListView;
    protected AdapterView.OnItemClickListener onListClick;

    private int mRowContentView;
    private int mLastPosition;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveListViewPosition();
    }

    /** Keeps the row layout and binds the list with it. */
    protected void setRowContentView(int layout) {
        mRowContentView = layout;
        bindListViewContents(layout);
    }

    protected abstract void bindListViewContents(int rowContentView);

    protected void refresh() {
        saveListViewPosition();
        bindListViewContents(mRowContentView);
    }

    protected void setListAdapter(ListAdapter adapter, String emptyText) {
        setListAdapter(adapter, 0, "", emptyText);
    }

    /** Sets the adapter; the empty view, with this background and text, shows when it has no rows. */
    protected void setListAdapter(ListAdapter adapter, int emptyBackground, String emptyTitle, String emptyText) {
        saveListViewPosition();
        mListView.setAdapter(adapter);
        View emptyView = findViewById(R.id.emptyView);
        if (emptyView != null) {
            if (emptyBackground != 0) {
                emptyView.setBackgroundResource(emptyBackground);
            }
            TextUtility.setText((TextView) findViewById(R.id.emptyTitle), emptyTitle);
            TextUtility.setText((TextView) findViewById(R.id.emptyText), emptyText);
            mListView.setEmptyView(emptyView);
        }
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return onListClick;
    }

    /** Scrolls back to the first visible row saved at the last rebind or pause. */
    protected void goToListViewPosition() {
        mListView.setSelection(mLastPosition);
    }

    private void saveListViewPosition() {
        if (mListView != null && mListView.getAdapter() != null) {
            mLastPosition = mListView.getFirstVisiblePosition();
        }
    }
}
