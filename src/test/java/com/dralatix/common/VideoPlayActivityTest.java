/*
 * These Robolectric tests launch VideoPlayActivity with a Bundle, either from prepareBundle(URL)
 * or built by hand. They check the source set on the VideoView and whether a media controller is
 * attached. They also check that both playback completion and the skip control finish the activity
 * with RESULT_OK.
 */
package com.dralatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private static final String URL = "http://media.example/intro.mp4";

    @Before
    public void setUp() {
        // This runs before each test, so every launch finds Globals holding the test application.
        Globals.setContext(RuntimeEnvironment.getApplication());
    }

    private VideoPlayActivity play(Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtras(bundle);
        // setup() takes the activity through create, start and resume before the view is
        // inspected.
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    /**
     * The shared ending check for the completion and skip tests: the activity is finishing and its
     * result is RESULT_OK.
     */
    private static void endedOk(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void urlPlaysAndCompletionEndsOk() {
        VideoPlayActivity v = play(VideoPlayActivity.prepareBundle(URL));
        VideoView view = v.findViewById(R.id.VideoView);
        // The view must hold the URL exactly as passed to prepareBundle.
        assertEquals(URL, shadowOf(view).getVideoURIString());
        // The completion listener is invoked directly, with a null player, to stand for playback
        // reaching its end.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        endedOk(v);
    }

    @Test
    public void rawIdPlaysFromResourcesWithoutControls() {
        Bundle bundle = new Bundle();
        bundle.putInt(QMBundleKeys.VIDEOS_URI, 42);
        bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, false);
        VideoView view = play(bundle).findViewById(R.id.VideoView);
        assertEquals("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/42",
                shadowOf(view).getVideoURIString());
        // With VIDEOS_SHOW_CONTROLS false, VideoView's private mMediaController field stays null.
        assertNull(ReflectionHelpers.getField(view, "mMediaController"));
    }

    @Test
    public void skipButtonEndsOk() {
        VideoPlayActivity v = play(VideoPlayActivity.prepareBundle(URL));
        VideoView view = v.findViewById(R.id.VideoView);
        MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
        // VideoView anchors its controller when the player opens, which never happens under Robolectric.
        controller.setAnchorView((View) view.getParent());
        // The test takes the controller's last child to be the skip control.
        controller.getChildAt(controller.getChildCount() - 1).performClick();
        endedOk(v);
    }
}
