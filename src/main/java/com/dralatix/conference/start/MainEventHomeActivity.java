/*
 * Builds the home list on each bind by copying Globals.getComponents, dropping the types in
 * HIDDEN_TYPES, and showing each remaining component's title in a generic row. A tap launches the
 * component at that position by its type, so the click index must match mComponents, which is
 * rebuilt on every bind.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where the start flow ends: lists the app's components by title and opens the one tapped.
 */
public class MainEventHomeActivity extends QMListActivity {

    /** Start-flow and detail screens, which are not opened from the home list. */
    private static final List<String> HIDDEN_TYPES = Arrays.asList("SplashDetails", "LoginDetails",
            "DisclaimerDetails", "VideoDetails", "MainEventHome", "WebView", "AttendeeDetails",
            "InfoBoothDetails", "InfoBoothsListing", "PINCode");

    /**
     * Holds the rows in the adapter's order, so a list position indexes it directly.
     */
    private List<QMComponent> mComponents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        onListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each component opens with an empty bundle, to which buildIntent adds only the
                // component type.
                launchDetailsActivity(new Bundle(), mComponents.get(position).type);
            }
        };
        setupActivity();
        // Triggers the first bindListViewContents with the generic row layout.
        setRowContentView(R.layout.generic_row);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // This is home already.
        leftBarButton.setVisibility(View.GONE);
    }

    @Override
    protected void bindListViewContents(int rowContentView) {
        mComponents = new ArrayList<QMComponent>();
        for (QMComponent component : Globals.getComponents()) {
            // Keeps the order from Globals; a component with a null type is not in the list and so
            // stays shown.
            if (!HIDDEN_TYPES.contains(component.type)) {
                mComponents.add(component);
            }
        }
        setListAdapter(new QMArrayAdapter<QMComponent>(this, rowContentView, mComponents) {
            @Override
            protected void bindViews(View view, int position) {
                // The row's image is hidden, since a component offers only a title here.
                TextUtility.setViewVisibility(view.findViewById(R.id.generic_image), View.GONE);
                TextView text = (TextView) view.findViewById(R.id.generic_text);
                TextUtility.setText(text, getItem(position).title);
                TextUtility.setTextStylePrimary(text);
            }
        }, "Nothing to show yet.");
        // getItemClickListener returns the onListClick set in onCreate before setRowContentView
        // bound the list.
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    public void onBackPressed() {
        // The start screen below would open home again, so Back leaves the app instead.
        moveTaskToBack(true);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}
