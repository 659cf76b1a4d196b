/*
 * Shows the photos of one gallery in a swipeable pager, one fragment per entry in the file-name
 * array, and lets the user toggle captions, set the current photo as wallpaper, or share it.
 * PhotoPagerAdapter builds PhotoViewerFragment pages from three parallel resource arrays and keeps
 * weak references to them, so a caption toggle can reach the pages that are still live. Setting a
 * wallpaper first checks storage permission. The asset is then copied into the public pictures
 * folder, registered with MediaStore and offered to an ATTACH_DATA chooser, with WallpaperManager
 * as a fallback. WallpaperSetReceiver shares the wallpaperChangePending flag with that code, so a
 * success toast appears only for changes this screen started.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that pages through the photo assets listed in Gallery155636_photo_files (those of
 * gallery 155640 for its subclass Gallery155640_Content). Its
 * context and options menus can set the current photo as wallpaper or share it, each only when the
 * matching flag allows it.
 */
public class Gallery155636_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so one helper is shared by every instance of this screen and of its subclass.
     */
    private static AndromoActivity.DialogHelper dialogHelper = new AndromoActivity.DialogHelper();

	PhotoPagerAdapter adapter;
    PhotoViewPager pager;
	int styleId = -1;

	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra instead of the
	 * first page.
	 */
	private boolean openAtIndex = true;
    /**
     * Read once per instance at construction. When false, the wallpaper items are left out of both
     * menus and setAsWallpaper returns before doing anything.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
	private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Holds the code that the rationale dialog passes to requestPermissions, and it must match the
     * case handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager is given a stream and cleared on failure or by the
     * receiver, so only changes this screen requested produce the success toast.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Starts from captionsEnabled. onCreate and onRestoreInstanceState overwrite it from the saved
     * "CaptionState" value, and getItem gives it to each new page.
     */
    private boolean captionsVisible = captionsEnabled;

	/**
	 * Obtained in onCreate and handed to every page fragment, so the pages share one cache.
	 */
	private ImageCache imageCache = null;

    // The gallery that this screen shows; Gallery155640_Content sets its own.
    int titleId = R.string.Gallery155636_activity_title;
    int photoFilesId = R.array.Gallery155636_photo_files;
    int photoTitlesId = R.array.Gallery155636_photo_titles;
    int photoCaptionsId = R.array.Gallery155636_photo_captions;
    /**
     * Relative path inside the app's assets. getPhotoPath and getItem put it in front of each file
     * name, so it must end with a separator.
     */
    String assetFolder = "Gallery155636/gallery_810811_719572_155636/";

    @Override
    protected final boolean isDetailScreen()
    {
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Applies the caption state to the page at position and to the page after it. An index past
        // the end is ignored by applyCaptionState.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        pager.activeView = null;
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(titleId);
    }

    @Override
    protected final boolean showDialogIfNeeded()
    {
        return dialogHelper.showIfNeeded(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle()
    {
        int i = super.getThemeStyle();
        // Maps each unpinned detail style to its pinned counterpart, for example UnpinnedNoImage
        // becomes PinnedNoImage. Any other style is returned unchanged.
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else
        if (i == R.style.DetailOverrides_UnpinnedNoImage)
            i = R.style.DetailOverrides_PinnedNoImage;
        return i;
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.banner);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        int i = pager.getCurrentItem();
        if (i == -1)
            return super.onContextItemSelected(menuitem);
        // Items are told apart by group id because every item id is 0. Group 1 is wallpaper and
        // group 3 is share, as added in onCreateContextMenu. Group 2 is never added there but is
        // still consumed.
        switch(menuitem.getGroupId())
        {
        // Returns true even when wallpaper is disabled, so the selection is consumed and not
        // passed to the superclass.
        case 1:
            if(wallpaperEnabled)
                setWallpaperWithPermission();
            return true;
        case 2:
            break;
        case 3:
            if(shareEnabled)
            {
                Intent intent = createShareIntent(i);
                // createShareIntent gives null when the current index has no photo path, and then
                // nothing is started.
                if(intent != null)
                    startActivity(intent);
            }
            break;
        default:
            return super.onContextItemSelected(menuitem);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setActivityTitle(titleId);
        Intent intent = getIntent();
        // A fresh launch uses the captionsEnabled default. A restored bundle that lacks the key
        // falls back to true.
        captionsVisible = bundle == null ? captionsEnabled : bundle.getBoolean("CaptionState", true);
        imageCache = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy, and the two calls must stay paired for
        // the activity's lifetime.
        IntentFilter intentfilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, intentfilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages. At a density of 2.0 that gives a 32px
        // margin.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // A missing extras bundle or an index of -1 leaves the pager on page 0. Otherwise it jumps
        // without animation.
        if (openAtIndex) {
            Bundle extras = intent.getExtras();
            int i;
            if(extras != null)
                i = extras.getInt("index_position", -1);
            else
                i = -1;
            if(i != -1)
                pager.setCurrentItem(i, false);
        }
        AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.banner);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!captionsEnabled)
                menu.removeItem(R.id.captions);
            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if(shareEnabled) {
            // The share item is added in code instead of coming from the menu resource, and it is
            // always shown as an action with the share icon.
            MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(menuitem != null) {
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuitem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId()) {
        case R.id.captions:
            // The current page animates its caption change, and the other live pages below switch
            // without animation.
            captionsVisible = !captionsVisible;
            int i = pager.getCurrentItem();
            applyCaptionState(i, captionsVisible, true);
            // Only fragments the adapter still holds are updated
            for(int j = 0; j < adapter.getCount(); j++) {
                Fragment fragment = null;
                // Positions that destroyItem has released give a cleared reference or none at all,
                // so get() returns null and that page is skipped. It picks up captionsVisible when
                // getItem creates it again.
                WeakReference<Fragment> weakreference = adapter.fragments.get(j);
                if(weakreference != null)
                    fragment = weakreference.get();
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)fragment;
                if(j != i && photoviewerfragment != null)
                    photoviewerfragment.setCaptionState(captionsVisible, false);
            }
            break;
        case R.id.set_as_wallpaper:
            setWallpaperWithPermission();
            break;
        case R.id.share:
            // The share item exists only when shareEnabled is true, because onCreateOptionsMenu
            // adds it under that condition.
            startActivity(createShareIntent(pager.getCurrentItem()));
            break;
        default:
            return super.onOptionsItemSelected(menuitem);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one setWallpaperWithPermission uses. An empty grantResults, as with a
            // cancelled request, or a denial does nothing.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key that onSaveInstanceState writes, before the superclass restores the
        // fragments.
        if(savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if(bundle != null)
            bundle.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    private void applyCaptionState(int position, boolean visible, boolean animate)
    {
        // Out-of-range positions are ignored. For example, onPageScrolled on the last page asks
        // for position getCount(), and that does nothing.
        if(position >= 0 && position < adapter.getCount())
        {
            // instantiateItem returns the fragment already attached at this position, or creates
            // one through getItem. Either way the adapter's override records it in the
            // weak-reference map.
            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if(photoviewerfragment != null)
                photoviewerfragment.setCaptionState(visible, animate);
        }
    }

    // Copies the photo asset into the public pictures folder and returns its file URI
    private Uri exportPhoto(int i, boolean flag)
    {
        Uri uri;
        String s1;
        String s = getPhotoPath(i);
        if(s == "")
            return null;
        uri = Uri.parse(s);
        if(uri == null)
            return null;
        s1 = uri.getLastPathSegment();
        // The extension includes its dot and starts at the last "." in the file name.
        String s2 = s1.substring(s1.lastIndexOf("."));
        if(flag) {
            if(s1 != null && !"".equals(s1)) {
                s2 = s1.substring(s1.lastIndexOf("."));
                s1 = "wallpaper";
            } else {
                s1 = "wallpaper";
                s2 = ".jpg";
            }
        } else    if (s1 == null || "".equals(s1)) {
            s1 = "image";
            s2 = ".jpg";
        }
        File file;
        // From API 8 the public Pictures directory is used. Older builds build the same path by
        // hand from the external storage root, and both use the same fixed subfolder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "New Nature Wallpapers");
        else
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "New Nature Wallpapers");
        if(!file.exists())
            file.mkdirs();
        String s5 = file.getAbsolutePath();
        if(s5 != null)
            s5 = uniqueFileUri(s5, s1, s2);
        Uri parsedUri;
        File exportFile;
        if(s5 != null) {
            parsedUri = Uri.parse(s5);
            if(parsedUri != null)
                exportFile = new File(parsedUri.getPath());
            else
                exportFile = null;
        } else {
            parsedUri = null;
            exportFile = null;
        }
        if(exportFile != null)
            try {
                copyAsset(getResources().getAssets().openFd(s), exportFile);
                // Asks the media scanner to index the new file, so that it can be found in
                // MediaStore by its path.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parsedUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is not offered: it is deleted and the failure shown.
                exportFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        return parsedUri;
    }

    // Appends 1, 2, ... to the name until no such file exists
    private static String uniqueFileUri(String path, String fileName, String extension)
    {
        String name = fileName + extension;
        File file = new File(path, name);
        // Worked example: if wallpaper.jpg and wallpaper1.jpg both exist, the loop tries
        // wallpaper1.jpg, then settles on wallpaper2.jpg. The number goes between the name and the
        // extension.
        for(int count = 1; file.exists(); count++)
        {
            name = fileName + count + extension;
            file = new File(path, name);
        }

        return "file://" + path + File.separator + name;
    }

    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // True after the user has denied the permission once. The dialog's OK button then
            // requests it, and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery155636_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // If the permission is already granted, the wallpaper is set straight away without any
            // prompt.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    private void setAsWallpaper(int i)
    {
        String s = getPhotoPath(i);
        // Two paths. On API 9 and up, or when attach-data is supported, the photo is exported and
        // offered to a chooser. Otherwise the asset is written straight to WallpaperManager and
        // the method returns.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
            if(!wallpaperEnabled)
                return;
        } else {
            if(!wallpaperEnabled)
                return;
            if(s == "")
                return;
            try {
                wallpaperChangePending = true;
                WallpaperManager wallpapermanager = WallpaperManager.getInstance(this);
                // try-with-resources closes the asset stream even if setStream throws.
                try (InputStream inputstream = getResources().getAssets().open(s)) {
                    wallpapermanager.setStream(inputstream);
                }
                Analytics.trackEvent("Photo", "Set as wallpaper", s);
                Analytics.trackAction("Photo", "Set as wallpaper");
            } catch (IOException ioexception) {
                wallpaperChangePending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if(s == "")
            return;
        // wallpaperEnabled is true at this point, so the exported copy is always named "wallpaper"
        // plus its extension.
        Uri uri = exportPhoto(i, wallpaperEnabled);
        File file = new File(uri.getPath());
        Uri photoUri = null;
        String s2 = file.getAbsolutePath();
        ContentResolver contentresolver = getContentResolver();
        String as[] = {"_id"};
        String as1[] = {s2};
        // Looks up the exported file's MediaStore row by its _data path. A match becomes a content
        // URI ending in the row id. With no match, a new row is inserted if the file exists.
        Cursor cursor = contentresolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, as, "_data=? ", as1, null);
        if(cursor != null && cursor.moveToFirst()) {
            int j = cursor.getInt(cursor.getColumnIndex("_id"));
            photoUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(j));
        } else if(file.exists()) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("_data", s2);
            photoUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
        }
        if(cursor != null)
            cursor.close();
        // With no MediaStore URI for the file, nothing is offered; a failed export has shown why.
        if(photoUri != null) {
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let the app chosen in the chooser open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent intent1 = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Analytics.trackEvent("Photo", "Set picture as", s);
            Analytics.trackAction("Photo", "Set picture as");
            try {
                startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                // When no activity handles ATTACH_DATA, the fallback screen is shown if one is
                // available. Otherwise the asset is written to WallpaperManager directly.
                if(WallpaperSupport.isFallbackAvailable()) {
                    WallpaperSupport.showFallback(this);
                } else {
                    try {
                        if(s != "") {
                            // The flag is raised before setStream so the WALLPAPER_CHANGED
                            // broadcast from this write produces the success toast.
                            wallpaperChangePending = true;
                            WallpaperManager wallpapermanager1 = WallpaperManager.getInstance(this);
                            try (InputStream inputstream1 = getResources().getAssets().open(s)) {
                                wallpapermanager1.setStream(inputstream1);
                            }
                            Analytics.trackEvent("Photo", "Set as wallpaper", s);
                            Analytics.trackAction("Photo", "Set as wallpaper");
                        }
                    } catch (NullPointerException nullpointerexception) {
                    } catch (IOException ioexception1) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Intent createShareIntent(int i)
    {
        // Returns a chooser that wraps a SEND intent for image/jpeg. It returns null when sharing
        // is off or the index has no photo path.
        if(shareEnabled)
        {
            Intent intent;
            if(shareEnabled)
            {
                String s = getPhotoPath(i);
                if(s != "")
                {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/jpeg");
                    // The stream URI is the provider authority followed by the asset path, so the
                    // receiving app reads the photo through that provider and not from a file.
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.obdaZo.pokefusionwallpapers.background.provider.FileAssetProvider/" + s));
                } else
                {
                    intent = null;
                }
            } else
            {
                intent = null;
            }
            if(intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    private String getPhotoPath(int index)
    {
        String files[] = getResources().getStringArray(photoFilesId);
        // An index out of range, or an empty entry, yields the empty string, which callers check
        // for before using the path.
        if(index >= 0 && index < files.length && files[index] != "")
        {
            return assetFolder + files[index];
        }
        return "";
    }

    /**
     * Streams the asset into the file 8KB at a time until read returns -1. It closes both streams
     * in finally and rethrows any IOException, including one raised on close, so exportPhoto can
     * delete the copy and show the error.
     */
    private static void copyAsset(AssetFileDescriptor assetfiledescriptor, File file)
            throws IOException
    {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try {
            byte abyte0[] = new byte[8192];
            inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            outputstream = new BufferedOutputStream(new FileOutputStream(file));
            int i;
            while((i = inputstream.read(abyte0)) != -1)
                outputstream.write(abyte0, 0, i);
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
            throw ioexception;
        } finally {
            try {
                if(inputstream != null) {
                    inputstream.close();
                }
                if(outputstream != null) {
                    outputstream.close();
                }
            }
            catch (IOException ioexception2) {
                ioexception2.printStackTrace();
                throw ioexception2;                
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Maps page position to a weak reference to its fragment. This lets the activity reach
         * live pages without keeping released ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
            fragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
        {
            super.destroyItem(viewgroup, i, obj);
            // The map entry stays in place but its reference is cleared, so later lookups find a
            // null fragment.
            WeakReference<Fragment> weakreference = fragments.get(Integer.valueOf(i));
            if(weakreference != null)
                weakreference.clear();
        }

        @Override
        public final int getCount() {
            // Read from resources on each call. The titles and captions arrays must be at least
            // this long, because getItem indexes all three arrays with the same position.
            return getResources().getStringArray(photoFilesId).length;
        }

        @Override
        public final Fragment getItem(int i) {
            PhotoViewerFragment photoviewerfragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String as[] = resources.getStringArray(photoFilesId);
                String as1[] = resources.getStringArray(photoTitlesId);
                String as2[] = resources.getStringArray(photoCaptionsId);
                if(as != null && as1 != null && as2 != null)
                    photoviewerfragment = PhotoViewerFragment.newInstance(assetFolder + as[i], as1[i], as2[i], captionsVisible, imageCache);
            }

            return photoviewerfragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i) {
            Object obj = super.instantiateItem(viewgroup, i);
            if(obj != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> weakreference = fragments.get(Integer.valueOf(i));
                // The old reference for this position is cleared before it is replaced, so the map
                // holds only the fragment most recently attached there.
                if(weakreference != null)
                    weakreference.clear();
                fragments.put(Integer.valueOf(i), new WeakReference<Fragment>(photoviewerfragment));
            }
            return obj;
        }
    }

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperChangePending
     * flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Wallpaper changes made elsewhere arrive while the flag is false and produce no
            // toast.
            if(wallpaperChangePending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }

        private WallpaperSetReceiver()
        {
        }

    }

}
