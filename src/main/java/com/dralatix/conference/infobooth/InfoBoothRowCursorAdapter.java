/*
 * Shows one info booth per cursor row as a single bold title line. bindContents finds the title
 * view in the row, builds an InfoBooth from the cursor's current row and sets its "title" text.
 * styleContents then colours and sizes that same view, so it depends on bindContents having run
 * first for the row.
 */
package com.dralatix.conference.infobooth;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.InfoBooth;
import com.dralatix.utility.TextUtility;

public class InfoBoothRowCursorAdapter extends QMCursorAdapter{

	/**
	 * Holds the title view of the row bound most recently; styleContents styles whatever this
	 * points to, so it is null until bindContents has run.
	 */
	protected TextView mTitleTextView;
	
	public InfoBoothRowCursorAdapter(Context context, Cursor cursor, int rowViewId) {
		super(context, cursor, rowViewId, true);
	
	}
	
	@Override
	protected void bindContents(View convertView, Context context, Cursor cursor){
        
		mTitleTextView = (TextView)convertView.findViewById(R.id.infoBoothRowTitle);
		
		// The InfoBooth is built from whatever row the cursor is positioned on, so the base
		// adapter must move the cursor before calling this.
		InfoBooth infobooth = new InfoBooth(cursor);
		
		mTitleTextView.setText(infobooth.getString("title"));
		
	}

	@Override
	protected void styleContents() {
		mTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Two units above the default size, e.g. a default of 14 gives 16.
		TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
	}
	
	
	

}
