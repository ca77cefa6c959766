/*
 * Takes a typed PIN, checks that it names a published, active attendee who is not yet a lead,
 * stores a new lead row and sends it to the server, then replaces itself with that attendee's
 * details screen. A rejection shows a toast and leaves the form open for another try; the server's
 * reply only shows a toast later.
 */
package com.dralatix.conference.leadGeneration;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MyLeadsModule;

import java.util.ArrayList;

/**
 * Adds a lead by the attendee's PIN, as LeadGenerationActivity does for a QR scan, then shows the attendee.
 */
public class PINCodeActivity extends QMActivity {

    private EditText mPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_code);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        mPin = (EditText) findViewById(R.id.pinCodeText);
        findViewById(R.id.pinCodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the PIN are dropped, so " 1234 " is looked up as "1234".
                addLead(mPin.getText().toString().trim());
            }
        });
    }

    private void addLead(String pin) {
        Attendee qAttendee = new Attendee(pin, true);
        // Accepted only when the attendee exists with publish and qmActive both 1 and no lead for
        // that attendee id exists yet, so entering the same PIN a second time is rejected.
        boolean accepted = qAttendee.exists() && qAttendee.getInt("publish") == 1 && qAttendee.getInt("qmActive") == 1;
        if (accepted) {
            MyLead existing = new MyLead(MyLead.getMyScannedObjectForObjectId(qAttendee.getString(Attendee.AttendeeId)));
            accepted = !existing.exists();
            existing.invalidate();
        }
        if (!accepted) {
            qAttendee.invalidate();
            Toast.makeText(this, R.string.lead_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        String attendeeId = qAttendee.getString(Attendee.AttendeeId);
        MyLead newMyLead = new MyLead();
        // The lead's id is the current Unix time in seconds, for example 1394000000.
        newMyLead.setValue("myScannedObjectId", String.valueOf(System.currentTimeMillis() / 1000));
        newMyLead.setValue("objectId", attendeeId);
        newMyLead.setValue("attendeeId", User.getUserAttendeeId());
        newMyLead.setValue("qmActive", "1");
        newMyLead.setValue("objectType", "lead");
        try {
            // If save throws, the error is only printed, nothing is sent, and the screen still
            // moves on to the attendee's details.
            newMyLead.save();
            newMyLead.invalidate();
            sendLead(attendeeId);   // lead is saved locally, then sent to the server
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // The details screen expects the attendee's row id under "ID", not its AttendeeId string,
        // and it must be read before invalidate.
        bundle.putLong("ID", qAttendee.getId());
        qAttendee.invalidate();
        launchDetailsActivity(bundle, "AttendeeDetails");
        finish();
    }

    private void sendLead(String attendeeId) {
        WebServiceCallback cb = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
                // Toasts are posted to the main thread and use the application context, since this
                // screen has finished by the time the reply comes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showShortToastMessage(getApplicationContext(), getString(R.string.lead_added));
                    }
                });
            }

            @Override
            public void webServiceFail(String errorMessage, Bundle bundle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.lead_not_saved, Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        long timestamp = System.currentTimeMillis() / 1000;
        // Sends the attendee id, an empty string and a Unix timestamp in seconds that is read
        // separately from the saved lead's id.
        MyLeadsModule.addToMyLeads(new JSONRPCWebService(cb), attendeeId, "", String.valueOf(timestamp));
    }
}
