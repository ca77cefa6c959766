/*
 * Each screen resolves its QMComponent in onCreate, first from the type extra written by
 * buildIntent and otherwise by its own class, then calls setupActivity after setContentView to
 * wire the title bar. Launches go through buildIntent, which looks the type up in Globals,
 * attaches the bundle and writes the type extra, so the next screen finds its component the same
 * way. onResume reports a screen view each time the screen comes to the front unless a subclass
 * turns it off.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of every screen: the component it shows, the title bar, launching other components and
 * screen-view analytics.
 */
public abstract class QMActivity extends Activity {

    private static final String TAG = QMActivity.class.getSimpleName();

    protected QMComponent qComponent;
    protected Button leftBarButton, leftMiddleBarButton, centerMiddleBarButton, rightMiddleBarButton;
    protected TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Globals is pointed at the newest created screen before any lookup below.
        Globals.setContext(this);
        String type = getIntent().getStringExtra(QMBundleKeys.COMPONENT_TYPE);
        if (type != null) {
            qComponent = Globals.getComponentWithType(type);
        }
        // The class lookup covers screens started without the extra; qComponent can still end up
        // null, and the code below checks for that.
        if (qComponent == null) {
            qComponent = Globals.getComponentWithClass(getClass());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen counts as a new view; the name
        // is the component type or, with no component, the class's simple name.
        if (shouldReportAnalytics()) {
            QuickAnalytics.getInstance().reportScreenView(
                    qComponent != null ? qComponent.type : getClass().getSimpleName(), getAnalyticsParams());
        }
    }

    /** Finds the title bar of the layout: home button, hidden middle buttons and the title. */
    protected void setupActivity() {
        leftBarButton = (Button) findViewById(R.id.leftBarButton);
        leftMiddleBarButton = (Button) findViewById(R.id.leftMiddleBarButton);
        centerMiddleBarButton = (Button) findViewById(R.id.centerMiddleBarButton);
        rightMiddleBarButton = (Button) findViewById(R.id.rightMiddleBarButton);
        titleText = (TextView) findViewById(R.id.titleText);
        if (leftBarButton != null) {
            leftBarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = buildIntent(null, "MainEventHome");
                    if (intent != null) {
                        // CLEAR_TOP closes the screens above an existing home screen instead of
                        // stacking a new one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
        }
        for (Button b : new Button[] {leftMiddleBarButton, centerMiddleBarButton, rightMiddleBarButton}) {
            if (b != null) {
                b.setVisibility(View.GONE);
            }
        }
        // The title comes from the "activity_title" extra, then the component's title, then the
        // activity's own title; setTitle reaches titleText through onTitleChanged.
        String title = getIntent().getStringExtra("activity_title");
        if (title == null && qComponent != null) {
            title = qComponent.title;
        }
        setTitle(title != null ? title : getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    protected abstract void styleViews();

    protected abstract void bindContents();

    /** Starts the component of that type with the bundle. */
    public void launchDetailsActivity(Bundle bundle, String type) {
        Intent intent = buildIntent(bundle, type);
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void launchDetailsActivityForResult(Activity activity, Bundle bundle, String type, int requestCode) {
        Intent intent = buildIntent(bundle, type);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void launchSearchView() {
        launchDetailsActivity(new Bundle(), "Search");
    }

    private Intent buildIntent(Bundle bundle, String type) {
        QMComponent component = Globals.getComponentWithType(type);
        // An unknown type, or a component with no activity class, logs a warning and returns null,
        // and the launch methods then start nothing.
        if (component == null || component.activityClass == null) {
            Log.w(TAG, "No component of type " + type);
            return null;
        }
        Intent intent = new Intent(this, component.activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Written after the bundle, so a COMPONENT_TYPE inside the bundle is replaced by the
        // requested type.
        intent.putExtra(QMBundleKeys.COMPONENT_TYPE, type);
        return intent;
    }

    protected void startAnalytics() {
        QuickAnalytics.getInstance().startSession(this);
    }

    public boolean shouldReportAnalytics() {
        return true;
    }

    public String[] getAnalyticsParams() {
        return new String[0];
    }

    /** Sets the background of the layout's root view. */
    protected void setBackground(int resId) {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Uses the first child of the content frame, the view given to setContentView, and falls
        // back to the frame itself before one is set.
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        root.setBackgroundResource(resId);
    }

    public void onLeftMiddleBarButtonClick(Context c, String title) {
    }

    public void onCenterMiddleBarButtonClick(Context c, String title) {
    }

    public void onRightMiddleBarButtonClick(Context c, String title) {
    }
}
