/*
 * Gives subclasses the row click listener, empty styling and binding hooks, and closes the cursor
 * held in mCursor when the screen is destroyed.
 */
package com.dralatix.conference.infobooth;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.dralatix.qmactivity.QMListActivity;

/**
 * Base of the info booth list: a tapped row opens "InfoBoothDetails" with the row's _id as "ID".
 */
public abstract class ParentActivity extends QMListActivity {

	/**
	 * Subclasses keep their list's cursor here so onDestroy can close it.
	 */
	protected Cursor mCursor;
	protected CursorAdapter mInfoBoothAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only creates the listener; a subclass must attach it to its list when binding, and
		// getItemClickListener returns it.
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "InfoBoothDetails");
			}
		};
	}

	@Override
	protected void styleViews() {}

	@Override
	protected void bindContents() {}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
