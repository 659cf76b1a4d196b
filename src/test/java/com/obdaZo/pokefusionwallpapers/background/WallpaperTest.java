/*
 * Drives the gallery and detail activities to set a photo as the wallpaper, against an in-memory
 * media provider and a shadowed WallpaperManager. Each export should copy the asset into a
 * Pictures subfolder and look up or insert its media row. It should then start a chooser around an
 * ATTACH_DATA intent for that row. The tests also cover the storage permission flow, including its
 * rationale dialog and denial. They check the fallback to setting the stream directly when no app
 * can take the intent, and the hiding of the menu items on devices that DeviceCheck flags.
 */
package com.obdaZo.pokefusionwallpapers.background;

import static com.obdaZo.pokefusionwallpapers.background.GalleryTest.at;
import static com.obdaZo.pokefusionwallpapers.background.GalleryTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Setting a photo as the wallpaper, from the grid and from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A new test instance is created per test, so the permission grants and the provider
     * registered in setUp apply to one test each.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "New Nature Wallpapers");
    private final MediaRows media = new MediaRows();

    @Before
    public void setUp() {
        // Runs AsyncTask work inline, so an export has finished, and its chooser has started, by
        // the time the triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted by default; the permission test revokes it before starting an activity.
        shadowOf(app).grantPermissions(STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** A device's media store, as far as the export uses it: rows of _id and _data. */
    static final class MediaRows extends ContentProvider {
        /**
         * A row's id is its 1-based position in this list, and the list only grows. Tests read it
         * to predict the URI the export offers.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
            // The path is taken from the first selection argument. A path stored twice resolves to
            // its first position, and an unknown path yields an empty cursor.
            if (paths.contains(args[0]))
                rows.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // Returning the new size keeps ids consistent with query: the first insert gets id 1,
            // and querying that path later gives indexOf 0 + 1 = 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's wallpaper service: keeps what it is given. */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Static, so the bytes stay visible to the test after the shadow receives them, and they
         * carry over between tests in the same JVM.
         */
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            wallpaper = data.readAllBytes();
        }
    }

    static byte[] asset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** The long-press menu of the grid's cell at index, as the holder builds it. */
    static ContextMenu cellMenu(android.app.Activity gallery, int index) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid.findViewHolderForAdapterPosition(index).itemView.createContextMenu(menu);
        return menu;
    }

    static android.view.MenuItem group(Menu menu, int groupId) {
        // Returns the first item whose group id matches, or null when none does, which the
        // device-check test relies on.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == groupId)
                return menu.getItem(i);
        return null;
    }

    /**
     * Each call consumes the next started activity, so it must be called once per export, in
     * order.
     */
    private void assertExportedAndOffered(android.app.Activity activity, String name, String asset) throws IOException {
        File exported = new File(folder, name);
        assertArrayEquals(asset(asset), Files.readAllBytes(exported.toPath()));
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                media.paths.indexOf(exported.getAbsolutePath()) + 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(row, setAs.getData());
        assertEquals("image/*", setAs.getType());
    }

    @Test
    public void gridLongPressExportsThePhotoUnderAFreshNameAndOffersSetAs() throws IOException {
        // The path is in the media list but no file exists. Export names therefore depend on the
        // folder's contents, while the row lookup reuses this existing entry.
        media.paths.add(new File(folder, "wallpaper1.jpg").getAbsolutePath()); // scanned already
        Gallery155636 gallery = start(Gallery155636.class, null);
        gallery.onContextItemSelected(group(cellMenu(gallery, 1), 1));
        assertExportedAndOffered(gallery, "wallpaper.jpg", GalleryTest.GREEN);

        // Since wallpaper.jpg now exists, the second export takes wallpaper1.jpg. The pre-added
        // row is reused, so the list stays at 2: the pre-added path plus wallpaper.jpg.
        gallery.onContextItemSelected(group(cellMenu(gallery, 2), 1));
        assertExportedAndOffered(gallery, "wallpaper1.jpg", "Gallery155636/gallery_810811_719572_155636/blue.jpg");
        // The first export must not be overwritten by the second.
        assertArrayEquals(asset(GalleryTest.GREEN), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertEquals(2, media.paths.size());
    }

    @Test
    public void detailScreenSetsItsCurrentPhotoFromTheOptionsItem() throws IOException {
        Gallery155640_Content detail = start(Gallery155640_Content.class, at(2));
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertExportedAndOffered(detail, "wallpaper.jpg", "Gallery155640/gallery_810811_719572_155640/teal.jpg");
    }

    @Test
    public void storagePermissionIsAskedForWithItsRationaleAndDenialSetsNothing() throws IOException {
        shadowOf(app).denyPermissions(STORAGE);
        Gallery155640 gallery = start(Gallery155640.class, null);
        gallery.onContextItemSelected(group(cellMenu(gallery, 0), 1));
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Dequeues the permission request activity, so the next null check sees only a chooser.
        shadowOf(gallery).getNextStartedActivity(); // the platform's permission request
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result, as when the request is dismissed, must also leave nothing started.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        // With the rationale flag set, the first click shows a dialog; the request is made only
        // after its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery155636_Content detail = start(Gallery155636_Content.class, at(0));
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request is posted from the button click, so the looper has to run before it is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(detail).getNextStartedActivity();
        // The granted result resumes the export that was waiting on the permission, with no second
        // menu click.
        detail.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertExportedAndOffered(detail, "wallpaper.jpg", "Gallery155636/gallery_810811_719572_155636/red.jpg");
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndItsChangeIsToasted() throws IOException {
        // With activity checking on, nothing resolves the ATTACH_DATA intent, so the app falls
        // back to handing the stream to WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery155636_Content detail = start(Gallery155636_Content.class, at(0));
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset("Gallery155636/gallery_810811_719572_155636/red.jpg"), WallpaperService.wallpaper);
        // The toast waits for the platform's change broadcast, not for the call that sets the
        // wallpaper.
        assertEquals(0, ShadowToast.shownToastCount());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast must not toast again, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wallpaperIsNotOfferedOnDevicesThatDisableIt() {
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        // The manufacturer and model set above make the check report disabled. The later cases
        // show it depends on both fields together.
        assertTrue(DeviceCheck.isWallpaperDisabled());
        Gallery155636_Content detail = start(Gallery155636_Content.class, at(0));
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        ContextMenuBuilder menu = new ContextMenuBuilder(detail);
        // Called with a null view and menu info, so the options list is built without a
        // long-pressed cell.
        detail.onCreateContextMenu(menu, null, null);
        assertNull(group(menu, 1));

        // Keeping the manufacturer but changing the model is enough to make the check report
        // wallpaper as available.
        ShadowBuild.setModel("Echo Show");
        assertFalse(DeviceCheck.isWallpaperDisabled());
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("KFTT");
        assertFalse(DeviceCheck.isWallpaperDisabled());
    }
}
