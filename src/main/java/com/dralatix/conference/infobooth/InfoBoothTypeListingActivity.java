/*
 * Lists the info booth types as a menu and opens the booth list filtered by the chosen type.
 * bindListViewContents builds availableInfoBoothTypes from a fixed "All Seminars" entry followed
 * by each type from InfoBooth.getInfoBoothsTypeList(), minus any named "app". That same list is
 * the adapter's data and is read back by the click listener, so a row position is an index into
 * it.
 */
package com.dralatix.conference.infobooth;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.InfoBooth;

import java.util.ArrayList;

public class InfoBoothTypeListingActivity extends QMListActivity{

	/**
	 * Index 0 is always ALL_SEMINARS and the rest follow cursor order, which the click handler
	 * relies on when it treats position 0 as "no filter".
	 */
	private ArrayList<String> availableInfoBoothTypes;
	private static final String ALL_SEMINARS = "All Seminars";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		bindContents();
		setRowContentView(R.layout.generic_row);
	}
	
	@Override
	protected void bindListViewContents(int rowContentView){
		
		availableInfoBoothTypes = new ArrayList<String>();

		availableInfoBoothTypes.add(ALL_SEMINARS);
		
		Cursor infoBoothTypeCursor = InfoBooth.getInfoBoothsTypeList();
		
		// Reads the first column of each row; e.g. types "Booth", "App", "Demo" give the list "All
		// Seminars", "Booth", "Demo".
		for(int i = 0; i < infoBoothTypeCursor.getCount(); i ++){
			
			infoBoothTypeCursor.moveToPosition(i);
			
			String sessionType = infoBoothTypeCursor.getString(0);
			
			// The comparison ignores case, so "APP" and "App" are dropped too.
			if(!sessionType.equalsIgnoreCase("app")){
			
				availableInfoBoothTypes.add(sessionType);
				
			}
			
		}
		// The cursor is only needed to copy the strings, so it is closed before the adapter is
		// built.
		infoBoothTypeCursor.close();
		
		InfoBoothTypeRowArrayAdapter arrayAdapter = new InfoBoothTypeRowArrayAdapter(this, rowContentView, availableInfoBoothTypes);
		
		// The message is what the list shows when it has no rows, though it always has at least
		// the "All Seminars" row.
		setListAdapter(arrayAdapter, "No seminars are available at the moment.");

		mListView.setOnItemClickListener(getItemClickListener());
		
	}
	
	@Override
	protected void styleViews() {
		
	}
	
	@Override
	protected void bindContents() {}
	
	
	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				String titleString = availableInfoBoothTypes.get(position);
				// The chosen label becomes the next screen's title, so "All Seminars" is shown as
				// the title for the unfiltered list.
				bundle.putString("activity_title", titleString);

				// passing the selected type to the next activity so that it can filter info booths by type
				if(position == 0){
					bundle.putString("componentArgument", "");
				}else{
					bundle.putString("componentArgument", titleString);
				}
				
				// Opens the screen registered as "InfoBoothsListing", which reads
				// "componentArgument" as its category.
				launchDetailsActivity(bundle, "InfoBoothsListing");

			}
		
		};
		return onItemClickListener;
	}
	
}
