/*
 * Robolectric test of the detail screen's captions toggle. It checks every page's caption panel
 * after a menu click, after the activity is recreated and after a second click. Background decodes
 * run inline, and the main looper is idled so posted work such as onPostExecute and page creation
 * is done before each assertion.
 */
package com.obdaZo.pokefusionwallpapers.background;

import static com.obdaZo.pokefusionwallpapers.background.GalleryTest.at;
import static com.obdaZo.pokefusionwallpapers.background.GalleryTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The detail screen's captions. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Before
    public void decodeInline() {
        // Runs each AsyncTask's doInBackground on the calling thread; onPostExecute still goes
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void assertCaptions(int visibility, Gallery155636_Content detail) {
        for (int i = 0; i < detail.adapter.getCount(); i++)
            assertEquals("page " + i, visibility, page(detail, i).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void captionsItemTogglesEveryPageAndTheStateSurvivesRecreation() {
        ActivityController<Gallery155636_Content> controller =
                Robolectric.buildActivity(Gallery155636_Content.class, at(1)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(View.VISIBLE, controller.get());

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(View.INVISIBLE, controller.get());

        // recreate destroys and rebuilds the activity, so the pager position 1 and the INVISIBLE
        // panels must come back from saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().pager.getCurrentItem());
        assertCaptions(View.INVISIBLE, controller.get());

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(View.VISIBLE, controller.get());
    }
}
