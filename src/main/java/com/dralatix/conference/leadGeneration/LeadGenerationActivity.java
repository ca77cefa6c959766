/*
 * Lists the logged-in user's leads from the local store and keeps them in step with the server.
 * onStart pulls leads through MyLeadsModule and saves them, and onResume and each successful fetch
 * rebind the list from Attendee.getMyLeads(). New leads come from a QR scan when the component's
 * scan type contains "QR" and the device has a camera, or else from a PIN code screen. Scan
 * results arrive in onActivityResult, are saved locally and then sent to the server by addLeadQR.
 * A long press removes a lead locally and then on the server, and the export button emails every
 * lead.
 */
package com.dralatix.conference.leadGeneration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MyLeadsModule;

import java.util.ArrayList;

public class LeadGenerationActivity extends QMListActivity{

    /**
     * Read from the component's "ShowImage" argument, defaulting to true when it is missing, and
     * passed to each row adapter.
     */
    protected boolean mAllowImageInRow;
    /**
     * Dialog id shared by showDialog in scanLead and onCreateDialog.
     */
    protected static final int DIALOG_LOGIN_ALERT = 198;
	private Button mScanBtn;
	/**
	 * Built from the same cursor as the adapter, so a list position indexes both; the context menu
	 * relies on this to find the lead that was pressed.
	 */
	private ArrayList<Attendee> myLeads;

    /**
     * Owned by this activity: closed before each rebind and in onDestroy.
     */
    private Cursor mCursor;
    
    private BaseAdapter mAdapter;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		
		// Assigned before the list is bound, so bindListViewContents attaches this listener rather
		// than a default one.
		onListClick = viewMyLeadDetail();
		mAllowImageInRow=TextUtility.parseString(qComponent.getArgument("ShowImage"), true);
		setupActivity();
		
		setRowContentView(R.layout.attendees_row);

		leftMiddleBarButton.setBackgroundResource(R.drawable.button_qr_scan);
		leftMiddleBarButton.setVisibility(View.VISIBLE);
		leftMiddleBarButton.setOnClickListener(scanLead());

		rightMiddleBarButton.setBackgroundResource(R.drawable.button_export_mynotes);
		rightMiddleBarButton.setVisibility(View.VISIBLE); 
		rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportMyLeads();
			}
		});
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		rightMiddleBarButton.setVisibility(View.VISIBLE);
		// Rebinds on every resume so leads added or removed on other screens show up on return.
		bindListViewContents(R.layout.attendees_row);
		
		leftMiddleBarButton.setBackgroundResource(R.drawable.button_qr_scan);
		leftMiddleBarButton.setVisibility(View.VISIBLE);
		leftMiddleBarButton.setOnClickListener(scanLead());

	}
	

	@Override
	public void onStart() {
		super.onStart();
		// Runs the server fetch each time the screen starts; the list is refreshed only if the
		// server returns leads.
		performMyLeadsUpdate();
	}
    
	@Override
	protected void setupActivity(){
		super.setupActivity();
		setBackground(R.drawable.bg_views_default);
	}
	
	@Override
	protected void bindListViewContents(int layout) { 

		// Closes the old cursor before replacing it so repeated rebinds from resumes and callbacks
		// don't leave cursors open.
		if(mCursor != null){
			mCursor.close();
		}
		mCursor = Attendee.getMyLeads();
		myLeads = Attendee.getAttendees(mCursor);
		// When the cursor is null the short-circuit skips getCount and the list is still made
		// visible.
		if (mCursor==null||mCursor.getCount()!=0){
			mListView.setVisibility(View.VISIBLE);
		}
		mAdapter = new AttendeeRowCursorAdapter(this, mCursor, layout, mListView, true, mAllowImageInRow);
		// The title is used as a format string with itself as the argument, e.g. "My Leads" stays
		// "My Leads" and "%s" becomes "%s".
		setListAdapter(mAdapter, R.drawable.bg_lead_generation, String.format(qComponent.title, qComponent.title), "");
		mListView.setOnItemClickListener(onListClick);
		
		
		// Long presses open the context menu built in onCreateContextMenu.
		mListView.setLongClickable(true);
		registerForContextMenu(mListView);
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
		// Only the lead list gets the single "Remove this lead" item.
		if(v.getId()==mListView.getId()){
			menu.setHeaderTitle("Edit");
			menu.add("Remove this lead");
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The position indexes myLeads, so the list must not have been rebound since the menu
		// opened.
		final Attendee myLead = myLeads.get(info.position);
		MyLead qLead = new MyLead(myLead.getString("attendeeId"), User.getUserAttendeeId());
		try {
			// The lead is inactivated locally first and the list refreshed, then the server is
			// told; an exception skips the remaining steps and is only logged, and the menu event
			// is still consumed.
			qLead.inactivate();
			refresh();
			removeMyLead(myLead.getString("attendeeId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}


	@Override
	protected void styleViews() {
	}
	
	private AdapterView.OnItemClickListener viewMyLeadDetail() {
		AdapterView.OnItemClickListener rowClickListener = new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle(); 

				// The row id from the cursor adapter is passed as "ID", and "Lead" tells the
				// attendee screen it was opened from a lead.
				bundle.putLong("ID", id); 
				bundle.putString("componentArgument", "Lead");

				launchDetailsActivity(bundle, "AttendeeDetails");

			}
		};
		return rowClickListener;
	}
	
	private View.OnClickListener scanLead() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who isn't logged in gets the login dialog instead of a scan.
				if(!User.getUserLoggedIn()){
				showDialog(DIALOG_LOGIN_ALERT);
				}
				else{
					final PackageManager pm = LeadGenerationActivity.this.getPackageManager();	
					Bundle bundle = new Bundle();

					// Both conditions must hold for a camera scan; otherwise the PIN code screen
					// is opened with "Add Lead".
					if (qComponent.scanType.contains("QR") && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

						IntentIntegrator.initiateScan(LeadGenerationActivity.this);


					} else {
						bundle.putString("componentArgument", "Add Lead");
						launchDetailsActivity(bundle, "PINCode");
					}
				}	
			}
		};
		return clickListener;
	}
	
    public void performMyLeadsUpdate() {
        WebServiceCallback cb = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
            	// An empty result does nothing, so a server returning no leads leaves the local
            	// list as it was.
            	if(!lists.isEmpty()) {
            		ArrayList<MyLead> listOfMyLeads = (ArrayList<MyLead>) lists;
            		for(MyLead qMyLead : listOfMyLeads) {
            			try {
            				qMyLead.save();
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		}
            		// The callback may run off the main thread, so the list is rebound on the UI
            		// thread.
            		runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
            				bindListViewContents(R.layout.attendees_row);
            				goToListViewPosition();
            			}
            		});
            	}
            }

            // A failed fetch is ignored and the screen keeps showing the local leads.
            @Override
            public void webServiceFail(String errorMessage,Bundle bundle) {
            }
        };
        WebService ws = new JSONRPCWebService(cb);
        MyLeadsModule.getMyLeads(ws);
    }
    
    public void removeMyLead(String contactId) {
        WebServiceCallback cb = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
            	if(!lists.isEmpty()) {
            		ArrayList<MyLead> listOfMyLeads = (ArrayList<MyLead>) lists;
            		for(MyLead qMyLead : listOfMyLeads) {
            			try {
            				qMyLead.save();
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		}
            		runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
            				bindListViewContents(R.layout.attendees_row);
            				goToListViewPosition();
            			}
            		});
            	}
            }

            @Override
            public void webServiceFail(String errorMessage,Bundle bundle) {
            	// Unlike the fetch, a failed removal closes the screen.
            	runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				finish();
        			}
        		});
            }
        };
        // Milliseconds cut to whole seconds, e.g. 12345678 ms becomes 12345.
        long timestamp = System.currentTimeMillis() / 1000;
        WebService ws = new JSONRPCWebService(cb);
        MyLeadsModule.removeFromMyLeads(ws, contactId, "", String.valueOf(timestamp));
    }

	@Override
	protected void bindContents() {}
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		exportMyLeads();
	}
	
	public void exportMyLeads(){
		Cursor myLeadsCursor = MyLead.getMyLeads();
		// The cursor is used only for the count and is closed in both branches.
		if(myLeadsCursor.getCount() == 0){
			ActivityUtility.showShortToastMessage(getApplicationContext(), "No Leads");
		}
		else{
			String appName=LocalizedString.getString(getApplicationContext(), getString(R.string.AppName));
			String mySubject=appName+" - My Leads";
			// The body comes from MyLead.prepareMyLeads and the subject is the app name plus " -
			// My Leads"; the recipient is left empty.
			String myBodyText=MyLead.prepareMyLeads(getApplicationContext(), appName);
			ActivityUtility.showEmailComposer(this, "", mySubject, myBodyText);
		}
		myLeadsCursor.close();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10914 is the login launched from the dialog, so any other successful result
        // is treated as a QR scan.
        if (requestCode != 10914 && resultCode == RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanResult == null) {
				Toast.makeText(this, "There is no information found on record. Please try again", Toast.LENGTH_LONG).show();
				return;
			}
			Cursor existingScannedCursor=MyLead.getMyScannedObjectForObjectId(scanResult.getContents());
			MyLead existingScannedObject=new MyLead(existingScannedCursor);
			boolean scannedObjectExists=existingScannedObject.exists();
			Attendee qAttendee = new Attendee(scanResult.getContents());
			// A code already scanned fails here, so rescanning a saved lead shows the "no
			// information" toast rather than opening the attendee.
			if(scanResult != null && !scannedObjectExists && qAttendee.getInt("publish")==1 && qAttendee.getInt("qmActive")==1){

				String scannedId=scanResult.getContents();

				MyLead qMyLead = new MyLead(User.getUserAttendeeId(), scannedId);
				// A second check against the user's own leads, so a lead that already exists is
				// not saved or sent again.
				if(!qMyLead.exists())
				{
					MyLead newMyLead = new MyLead();
					
					// The local record id is the current time in seconds.
					newMyLead.setValue("myScannedObjectId", String.valueOf(System.currentTimeMillis()/1000));
					newMyLead.setValue("objectId", scannedId);
					newMyLead.setValue("attendeeId", User.getUserAttendeeId());
					newMyLead.setValue("qmActive","1"); 
					newMyLead.setValue("objectType","lead"); 
					
					try {
						newMyLead.save();							 
						addLeadQR(qAttendee.getString("attendeeId"));	// lead is saved locally, then sent to the server
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}	

				// Once the lead is accepted, the attendee's details open whether or not a new lead
				// was saved.
				Bundle bundle = new Bundle();
				bundle.putLong("ID", qAttendee.getId());
				launchDetailsActivity(bundle, "AttendeeDetails");
			}
			else
				Toast.makeText(this, "There is no information found on record. Please try again", Toast.LENGTH_LONG).show();
        }
    }
	
	private void addLeadQR(String attendeeId) {
        WebServiceCallback cb = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
            	
            	// Both outcomes only show a toast and leave the list as it is; the next onResume
            	// or onStart refresh picks up the saved lead.
            	runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				ActivityUtility.showShortToastMessage(LeadGenerationActivity.this, "Lead Added");
        			}
        		});
            }

            @Override
            public void webServiceFail(String errorMessage,Bundle bundle) {
            	runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				Toast.makeText(LeadGenerationActivity.this, "Your contact cannot be saved at the moment", Toast.LENGTH_LONG).show();
        			}
        		});
            }
        };
        long timestamp = System.currentTimeMillis() / 1000;
        WebService ws = new JSONRPCWebService(cb);
        MyLeadsModule.addToMyLeads(ws, attendeeId, "", String.valueOf(timestamp));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;
		switch (id) {
			case DIALOG_LOGIN_ALERT:

				// The dialog cannot be dismissed with back, so the user must choose "Yes" or
				// "Later".
				alertDialog = new AlertDialog.Builder(this)
				.setMessage("You must be logged in to use Contact Exchange. Would you like to login now?")
				.setCancelable(false)
				.setTitle("Login Required")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int id) {

						Bundle bundle = new Bundle();
						bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
						// Launched with 10914 so onActivityResult won't parse the login result as
						// a scan.
						launchDetailsActivityForResult(LeadGenerationActivity.this, bundle, "LoginDetails", 10914);
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.create();
				break;
			default:
				alertDialog = super.onCreateDialog(id);
		}
		return alertDialog;
	}

	
	@Override
	protected void onDestroy() {	        
		// Closes the cursor before the base class tears the activity down.
		if(mCursor != null){
			mCursor.close();
		}
		super.onDestroy();
		
	}
}
