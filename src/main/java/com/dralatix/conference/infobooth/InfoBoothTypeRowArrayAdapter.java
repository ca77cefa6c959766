/*
 * Binds each string in the list to a generic row with its image hidden and the text in primary
 * style. The adapter's item ids are just positions, so the id passed to click listeners equals the
 * row position.
 */
package com.dralatix.conference.infobooth;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class InfoBoothTypeRowArrayAdapter extends QMArrayAdapter<String> {

	private ImageView mGenericImage;
	private TextView mGenericTextView;
	
	public InfoBoothTypeRowArrayAdapter(Context context, int resource, ArrayList<String> objects) {
		super(context, resource, objects);		
	}
	
	@Override
	protected void bindViews(View convertView, int position) {
		
		// Fetches the item before touching the views so the text matches this position even when
		// convertView is a recycled row.
		String rowString = getItem(position);
		
		mGenericImage = (ImageView)convertView.findViewById(R.id.generic_image);
		mGenericTextView = (TextView) convertView.findViewById(R.id.generic_text);

		// The generic row layout has an image slot; hiding it with GONE lets the text take the
		// full width.
		TextUtility.setViewVisibility(mGenericImage, View.GONE);
		TextUtility.setText(mGenericTextView, rowString);
		TextUtility.setTextStylePrimary(mGenericTextView);
		
	}
	
	@Override
	public long getItemId(int position) {
		// The strings have no ids of their own, so the position stands in for one; e.g. the third
		// row reports id 2.
		return position;
	}
	
}
