/*
 * Shows the info booths of one category in a sticky-header list. The category starts as the
 * component's "SettingKey" argument and is replaced by the intent's "componentArgument" extra when
 * present. bindListViewContents then queries booths for that category and binds them through
 * InfoBoothRowCursorAdapter.
 */
package com.dralatix.conference.infobooth;

import android.os.Bundle;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.quickstart.model.InfoBooth;

public class InfoBoothsActivity extends ParentActivity {
	
	private String  mCategory = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCategory = qComponent.getArgument("SettingKey");
		
		Bundle bundle = getIntent().getExtras();
		// The extra wins even when it is an empty string, which is what the type list sends for
		// "All Seminars", so the setting key is then replaced by "".
		if(bundle != null && bundle.containsKey("componentArgument")){
			mCategory = bundle.getString("componentArgument");
		}
		
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		
		// The row layout is passed in here and reaches the cursor adapter as its row view id.
		bindListViewContents(R.layout.info_booth_row);
	}
	
	@Override
	protected void bindListViewContents(int rowContentView){
		
		// The cursor is stored in the inherited mCursor field, which the adapter reads from for as
		// long as the list is shown.
		mCursor = InfoBooth.getInfoBoothsListByCategory(mCategory);
		mInfoBoothAdapter = new InfoBoothRowCursorAdapter(this, mCursor, rowContentView);
		
		mListView.setAdapter(mInfoBoothAdapter);
		mListView.setOnItemClickListener(onListClick);
		
	}
	
	
}
