/*
 * Searches attendees by name: every edit of the search field calls refresh, which through
 * bindListViewContents closes the previous cursor, queries with the trimmed text and installs a
 * new adapter. A tapped row's id goes to the AttendeeDetails component as the long extra "ID". The
 * activity owns the current cursor and closes it on each rebind and on destroy.
 */
package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Attendee;

/**
 * Attendees whose name matches the typed text; a tap opens the attendee.
 */
public class AttendeeSearchActivity extends QMListActivity {

    private EditText mSearchText;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_search);
        mSearchText = (EditText) findViewById(R.id.attendeeSearchText);
        // The listener must exist before setRowContentView, whose first bind attaches it to the
        // list.
        onListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "AttendeeDetails");
            }
        };
        setupActivity();
        // Binds the list once, before any text has been typed.
        setRowContentView(R.layout.attendees_row);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
    }

    @Override
    protected void bindListViewContents(int layout) {
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = Attendee.getAttendeesListFilterByName(mSearchText.getText().toString().trim());
        // autoRequery and allowImage are both false, so the rows hide their image.
        setListAdapter(new AttendeeRowCursorAdapter(this, mCursor, layout, mListView, false, false), "");
        mListView.setOnItemClickListener(onListClick);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor of the last query, which otherwise is only closed at the next rebind.
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }
}
