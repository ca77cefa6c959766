/*
 * Shows one attendee's name, title, company, e-mail, phone and address: onCreate sets the layout
 * and finds the title bar, then bindContents loads the Attendee record and fills the text views.
 */
package com.dralatix.conference.attendee;

import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * One attendee, by the long extra "ID" (the attendee's _id).
 */
public class AttendeeDetailsActivity extends QMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_details);
        // setupActivity must follow setContentView, because it looks up the title bar views in the
        // inflated layout.
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // A missing extra gives -1; when no record is found, the text views keep the text the
        // layout gives them.
        Attendee attendee = new Attendee(getIntent().getLongExtra("ID", -1));
        if (attendee.exists()) {
            TextUtility.setText((TextView) findViewById(R.id.attendeeDetailsName), attendee.getFullName());
            TextUtility.setText((TextView) findViewById(R.id.attendeeDetailsTitle), attendee.getString(Attendee.Title));
            TextUtility.setText((TextView) findViewById(R.id.attendeeDetailsCompany), attendee.getString(Attendee.Company));
            TextUtility.setText((TextView) findViewById(R.id.attendeeDetailsEmail), attendee.getString(Attendee.Email));
            TextUtility.setText((TextView) findViewById(R.id.attendeeDetailsPhone), attendee.getString(Attendee.Phone));
            TextUtility.setText((TextView) findViewById(R.id.attendeeDetailsAddress), attendee.getFullAddress());
        }
        // invalidate runs whether or not the record was found.
        attendee.invalidate();
    }
}
