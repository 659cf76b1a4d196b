/*
 * Robolectric tests of sharing. A long press on a grid cell, the share item in the detail screen's
 * bar and the photo's long-press menu must each start a chooser wrapping ACTION_SEND with a
 * FileAssetProvider URI. The URI is then resolved as a receiving app would, checking its MIME type
 * and bytes. A path naming no asset must fail to open.
 */
package com.obdaZo.pokefusionwallpapers.background;

import static com.obdaZo.pokefusionwallpapers.background.GalleryTest.at;
import static com.obdaZo.pokefusionwallpapers.background.GalleryTest.page;
import static com.obdaZo.pokefusionwallpapers.background.GalleryTest.start;
import static com.obdaZo.pokefusionwallpapers.background.WallpaperTest.asset;
import static com.obdaZo.pokefusionwallpapers.background.WallpaperTest.cellMenu;
import static com.obdaZo.pokefusionwallpapers.background.WallpaperTest.group;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Sharing a photo, and the provider that serves it to the receiving app. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The authority is the provider's fully qualified class name; appending an asset path gives
     * the shared URI.
     */
    private static final String PROVIDER = "content://com.obdaZo.pokefusionwallpapers.background.provider.FileAssetProvider/";

    @Before
    public void decodeInline() {
        // Runs background decodes inline, as in GalleryTest.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The shared stream of the chooser that the activity started, read as the receiving app would. */
    private static void assertSharedAndReadable(Activity activity, String asset) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // For example, the asset "Gallery155640/…/purple.jpg" must appear as PROVIDER followed by
        // that exact path.
        assertEquals(Uri.parse(PROVIDER + asset), stream);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Resolving the type goes through the provider's getType, which guesses "image/jpeg" from
        // ".jpg".
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream in = resolver.openInputStream(stream)) {
            // The stream is opened through openAssetFile, and its bytes must equal those that
            // WallpaperTest.asset returns for the same path.
            assertArrayEquals(asset(asset), in.readAllBytes());
        }
    }

    @Test
    public void gridLongPressSharesTheTappedPhoto() throws IOException {
        Gallery155640 gallery = start(Gallery155640.class, null);
        // Cell 1 of the second gallery is purple.jpg; the entry that WallpaperTest.group returns
        // for 3 must share it.
        gallery.onContextItemSelected(group(cellMenu(gallery, 1), 3));
        assertSharedAndReadable(gallery, "Gallery155640/gallery_810811_719572_155640/purple.jpg");
    }

    @Test
    public void detailScreenSharesItsCurrentPhotoFromTheBarAndTheLongPressMenu() throws IOException {
        Gallery155636_Content detail = start(Gallery155636_Content.class, at(2));
        // The pager opened at index 2, so the bar's share item must share the third photo,
        // blue.jpg.
        shadowOf(detail).clickMenuItem(R.id.share);
        assertSharedAndReadable(detail, "Gallery155636/gallery_810811_719572_155636/blue.jpg");
        assertNotNull(shadowOf(detail).getOptionsMenu().findItem(R.id.share).getIcon());

        ContextMenuBuilder longPress = new ContextMenuBuilder(detail);
        // Builds the long-press menu from page 2's photo view, which PhotoViewerFragment
        // registered for the activity's context menu.
        page(detail, 2).findViewById(R.id.photo).createContextMenu(longPress);
        detail.onContextItemSelected(group(longPress, 3));
        assertSharedAndReadable(detail, "Gallery155636/gallery_810811_719572_155636/blue.jpg");
    }

    @Test
    public void providerFailsForAPathThatNamesNoAsset() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(PROVIDER + "Gallery155636/missing.jpg")));
    }
}
