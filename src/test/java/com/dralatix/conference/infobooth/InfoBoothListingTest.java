/*
 * Robolectric tests for the booth category screen and the booth list it starts. Each test first
 * seeds conference rows through TestRows, so the screen reads them when it is built. It then
 * launches a screen with the component type in its intent and reads the visible rows back by
 * asking the list adapter for each row view. Finally it taps a position and checks the intent the
 * application recorded as started next. Rows are filtered by qmActive and publish, and the order
 * they come out in is asserted, so a change to the seed values changes what each assertion
 * expects.
 */
package com.dralatix.conference.infobooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestRows;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.infobooth.details.InfoBoothDetailsActivity;
import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The booth categories screen and the booth list it opens. */
@RunWith(RobolectricTestRunner.class)
public class InfoBoothListingTest {

    @Before
    public void setUp() {
        // Globals must hold the Robolectric application before any row is written or screen built,
        // because the helpers and screens read through it.
        Globals.setContext(RuntimeEnvironment.getApplication());
    }

    private static long booth(String category, String title, String sortOrder, String active, String publish) {
        // Every value is passed as text, including sortOrder and the "1"/"0" flags. The returned
        // long is the new row id, which the details intent is later expected to carry under "ID".
        return TestRows.conference("infobooths", "category", category, "title", title, "sortOrder", sortOrder,
                "qmActive", active, "publish", publish);
    }

    /** Launched as launchDetailsActivity does it. */
    private static Activity launch(Class<? extends Activity> screen, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(QMBundleKeys.COMPONENT_TYPE, type);
        // setup() runs the lifecycle through resume, so the list adapter is already filled when
        // the caller inspects it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next() {
        // Each call removes one recorded start from the queue, so a test reads intents in the same
        // order its taps produced them.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> rows(Activity a, int textId) {
        ListView list = a.findViewById(R.id.listView);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing a null convertView builds a fresh row for each position, so the text is read
            // as the adapter renders it even if the ListView has not laid out that child.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void tap(Activity a, int position) {
        ListView list = a.findViewById(R.id.listView);
        // A null view is passed, but the adapter's item id goes along, so the item click listener
        // sees the same position and id a real tap would give.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** "All Seminars", then the categories of active published booths; a tap opens the listing. */
    @Test
    public void categoriesOpenTheBoothListing() {
        booth("Keynote", "K", "1", "1", "1");
        booth("Breakout", "B", "1", "1", "1");
        booth("Keynote", "K2", "2", "1", "1");
        booth("Hidden", "H", "1", "0", "1");
        booth("Draft", "D", "1", "1", "0");
        Activity a = launch(InfoBoothTypeListingActivity.class, "InfoBoothTypeListing");
        // Five rows give three entries. Hidden is dropped by qmActive 0 and Draft by publish 0,
        // the two Keynote rows collapse into one category, and the categories follow "All
        // Seminars" in alphabetical order.
        assertEquals(Arrays.asList("All Seminars", "Breakout", "Keynote"), rows(a, R.id.generic_text));

        tap(a, 0);
        Intent all = next();
        assertEquals(InfoBoothsActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("InfoBoothsListing", all.getStringExtra(QMBundleKeys.COMPONENT_TYPE));
        assertEquals("All Seminars", all.getStringExtra("activity_title"));
        // The "All Seminars" row passes an empty componentArgument, while a category row passes
        // its own name, as the tap on position 2 shows.
        assertEquals("", all.getStringExtra("componentArgument"));
        tap(a, 2);
        Intent keynote = next();
        assertEquals("Keynote", keynote.getStringExtra("activity_title"));
        assertEquals("Keynote", keynote.getStringExtra("componentArgument"));
    }

    /** The "app" category is left out in any letter case. */
    @Test
    public void appCategoryLeftOutInAnyCase() {
        booth("app", "A", "1", "1", "1");
        booth("APP", "A", "1", "1", "1");
        booth("App", "A", "1", "1", "1");
        booth("Expo", "E", "1", "1", "1");
        Activity a = launch(InfoBoothTypeListingActivity.class, "InfoBoothTypeListing");
        // All three casings of "app" are dropped, so only Expo follows the fixed first row.
        assertEquals(Arrays.asList("All Seminars", "Expo"), rows(a, R.id.generic_text));
    }

    /** The chosen category's booths in sortOrder (then title); a tap opens that booth's details. */
    @Test
    public void boothListOpensDetails() {
        booth("Keynote", "Zeta", "2", "1", "1");
        long alpha = booth("Keynote", "alpha", "1", "1", "1");
        booth("Keynote", "Beta", "1", "1", "1");
        booth("Keynote", "Gone", "0", "0", "1");
        booth("Breakout", "Other", "0", "1", "1");
        // Position 2 is Keynote, because the rows read "All Seminars", "Breakout", "Keynote".
        tap(launch(InfoBoothTypeListingActivity.class, "InfoBoothTypeListing"), 2);
        Intent intent = next();
        // The list screen is built from the very intent the category tap produced, so its title
        // and filter come only from those extras.
        Activity list = Robolectric.buildActivity(InfoBoothsActivity.class, intent).setup().get();
        assertEquals("Keynote", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
        // alpha and Beta share sortOrder 1 and come before Zeta at 2. alpha sorting before Beta
        // shows the title tie-break ignores letter case. Gone (qmActive 0) and the Breakout row
        // are left out.
        assertEquals(Arrays.asList("alpha", "Beta", "Zeta"), rows(list, R.id.infoBoothRowTitle));

        tap(list, 0);
        Intent details = next();
        assertEquals(InfoBoothDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("InfoBoothDetails", details.getStringExtra(QMBundleKeys.COMPONENT_TYPE));
        // The -1 default makes the check fail if the ID extra is missing.
        assertEquals(alpha, details.getLongExtra("ID", -1));
    }

    /** Launched from home, without a category: the component's empty SettingKey lists all but 'app'. */
    @Test
    public void boothListWithoutCategoryLeavesOutApp() {
        booth("Keynote", "K", "2", "1", "1");
        booth("app", "A", "1", "1", "1");
        booth("Breakout", "B", "1", "1", "1");
        Activity list = launch(InfoBoothsActivity.class, "InfoBoothsListing");
        assertEquals("Seminars", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
        // There is no category filter here. B (sortOrder 1) comes before K (sortOrder 2), and the
        // "app" row is absent even though it sorts first.
        assertEquals(Arrays.asList("B", "K"), rows(list, R.id.infoBoothRowTitle));
    }
}
