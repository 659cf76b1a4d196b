package com.obdaZo.pokefusionwallpapers.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The galleries: grid, taps into the detail screens, moving between screens, the image cache. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Before
    public void decodeInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }


    @Test
    public void eachGalleryShowsOneLoadedThumbnailPerIndexFile() {
        Object[][] galleries = {
                {Gallery155636.class, R.array.Gallery155636_photo_index_files, R.string.Gallery155636_activity_title},
                {Gallery155640.class, R.array.Gallery155640_photo_index_files, R.string.Gallery155640_activity_title}};
        for (Object[] gallery : galleries) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) gallery[0], null);
            assertEquals(activity.getString((Integer) gallery[2]), activity.getTitle().toString());
            RecyclerView grid = activity.findViewById(R.id.recycler);
            int files = activity.getResources().getStringArray((Integer) gallery[1]).length;
            assertEquals(files, grid.getAdapter().getItemCount());
            for (int i = 0; i < files; i++) {
                ImageView thumbnail = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
                assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
                assertNull(thumbnail.getTag());
            }
        }
    }
}
