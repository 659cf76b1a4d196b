/*
 * Robolectric tests of the two gallery screens and their detail screens: thumbnail grids, tapping
 * a cell into the detail pager, the options menu and Up, and ImageCache with ThumbnailLoadTask.
 * The shared helpers start activities and reach pager pages; DetailTest and ShareTest import them.
 * Each test resets the cache singleton, so no drawable carries over from an earlier test.
 */
package com.obdaZo.pokefusionwallpapers.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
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
import org.robolectric.util.ReflectionHelpers;

/** The galleries: grid, taps into the detail screens, moving between screens, the image cache. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static final String GREEN = "Gallery155636/gallery_810811_719572_155636/green.jpg";

    /** Thumbnails decode as soon as they are asked for, from an empty cache. */
    @Before
    public void decodeInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears ImageCache.instance; without this, a drawable cached by an earlier test would
        // make loadDrawable return a hit and skip the decode under test.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling lets posted onPostExecute calls and pager work finish, so thumbnails and pages
        // are in place when start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent at(int index) {
        // The detail screens open on the page given by "index_position"; for example, at(1) opens
        // on the second photo.
        return new Intent().putExtra("index_position", index);
    }

    static View page(Gallery155636_Content detail, int index) {
        // Takes the view of the fragment at that index in the adapter's list, so that page must
        // already have been created.
        return detail.adapter.fragments.get(index).get().getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachGalleryShowsOneLoadedThumbnailPerIndexFile() {
        Object[][] galleries = {
                {Gallery155636.class, R.array.Gallery155636_photo_index_files, "Nature Wallpapers"},
                {Gallery155640.class, R.array.Gallery155640_photo_index_files, "More Wallpapers"}};
        for (Object[] gallery : galleries) {
            Activity activity = start(((Class<?>) gallery[0]).asSubclass(Activity.class), null);
            assertEquals(gallery[2], activity.getTitle().toString());
            RecyclerView grid = activity.findViewById(R.id.recycler);
            int files = activity.getResources().getStringArray((Integer) gallery[1]).length;
            // Each gallery's index array has 3 entries, and the grid must show one cell per entry.
            assertEquals(3, files);
            assertEquals(files, grid.getAdapter().getItemCount());
            for (int i = 0; i < files; i++) {
                ImageView thumbnail = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
                assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
                // A null tag shows the view is no longer waiting; a cache hit and a finished
                // decode both clear it.
                assertNull(thumbnail.getTag());
            }
        }
    }

    @Test
    public void tapOpensTheTappedPhotoInItsGallerysDetailScreen() {
        Object[][] cases = {
                {Gallery155636.class, Gallery155636_Content.class, "Green", "Blue", "Nature Wallpapers"},
                {Gallery155640.class, Gallery155640_Content.class, "Purple", "Teal", "More Wallpapers"}};
        for (Object[] c : cases) {
            Activity gallery = start(((Class<?>) c[0]).asSubclass(Activity.class), null);
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            // Taps the second cell, which must start the detail screen of the same gallery.
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent opened = shadowOf(gallery).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), opened.getComponent().getClassName());

            // The detail screen is started from the captured intent, so the index the grid put in
            // chooses the page.
            Gallery155636_Content detail = start(((Class<?>) c[1]).asSubclass(Gallery155636_Content.class), opened);
            assertEquals(c[4], detail.getTitle().toString());
            assertEquals(1, detail.pager.getCurrentItem());
            View page = page(detail, 1);
            assertEquals(c[2], text(page, R.id.photo_title));
            // Captions follow "A plain <title in lower case> placeholder photo.", for example "A
            // plain green placeholder photo."
            assertEquals("A plain " + ((String) c[2]).toLowerCase() + " placeholder photo.", text(page, R.id.photo_caption));
            assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

            // Moving to page 2 and idling makes the pager create that page, whose title is the
            // third photo's.
            detail.pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], text(page(detail, 2), R.id.photo_title));
        }
    }

    @Test
    public void galleryMenuOpensTheOtherGalleryAndDetailScreensOfferUpInstead() {
        Gallery155636 gallery = start(Gallery155636.class, null);
        Menu menu = shadowOf(gallery).getOptionsMenu();
        // Only the other gallery appears, since the loop skips the screen's own class.
        assertEquals(1, menu.size());
        assertEquals("More Wallpapers", menu.getItem(0).getTitle().toString());
        gallery.onOptionsItemSelected(menu.getItem(0));
        assertEquals(Gallery155640.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        Gallery155636_Content detail = start(Gallery155636_Content.class, at(0));
        Menu detailMenu = shadowOf(detail).getOptionsMenu();
        // Detail screens build no linked items, so no menu item may carry an intent.
        for (int i = 0; i < detailMenu.size(); i++)
            assertNull(detailMenu.getItem(i).getIntent());
        ActionBar actionBar = ((AppCompatActivity) detail).getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home on a detail screen must finish it rather than start anything.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void cacheMissStartsTheDecodeAndAHitReturnsTheCachedDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(context);
        ImageView view = new ImageView(context);
        view.setTag(GREEN);
        // A miss returns null and executes the task; with the inline executor only the post to the
        // main looper is left.
        assertNull(cache.loadDrawable(GREEN, new ThumbnailLoadTask(view, GREEN)));
        shadowOf(Looper.getMainLooper()).idle();
        // The cleared tag and the set drawable show that onPostExecute matched the tag and
        // delivered the image.
        assertNull(view.getTag());
        BitmapDrawable decoded = (BitmapDrawable) view.getDrawable();
        assertEquals(180, decoded.getBitmap().getWidth());

        ThumbnailLoadTask notNeeded = new ThumbnailLoadTask(new ImageView(context), GREEN);
        assertSame(decoded, cache.loadDrawable(GREEN, notNeeded));
        // A hit must not start the spare task, so it stays PENDING.
        assertEquals(AsyncTask.Status.PENDING, notNeeded.getStatus());
    }

    @Test
    public void decodedImageSkipsAViewThatNowWaitsForAnotherAsset() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView recycled = new ImageView(context);
        // The view now waits for another asset, as a recycled grid cell would.
        recycled.setTag("another.jpg");
        ImageCache.getInstance(context).loadDrawable(GREEN, new ThumbnailLoadTask(recycled, GREEN));
        shadowOf(Looper.getMainLooper()).idle();
        // The mismatched tag keeps the decoded image off the view and leaves the tag as it was.
        assertNull(recycled.getDrawable());
        assertEquals("another.jpg", recycled.getTag());
        // The decode is cached anyway, so the next request for GREEN is a hit.
        assertNotNull(ImageCache.getInstance(context).loadDrawable(GREEN, new ThumbnailLoadTask(recycled, GREEN)));
    }
}
