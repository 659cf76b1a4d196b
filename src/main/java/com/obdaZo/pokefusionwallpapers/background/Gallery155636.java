/*
 * Shows a grid of photo thumbnails packaged as app assets, and lets the user open a photo, share
 * it or set it as wallpaper. onCreate sizes the grid columns from the display and attaches the
 * nested adapter, which loads each thumbnail through a shared image cache. Taps come back through
 * onPhotoSelected. Long presses open a context menu whose group id picks the action and whose item
 * id carries the photo position. Setting a wallpaper checks storage permission, then either
 * exports the asset to the Pictures folder and offers an "attach data" chooser, or writes the
 * asset straight into WallpaperManager. A receiver registered in onCreate and removed in onDestroy
 * reports success only while wallpaperChangePending is set.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Index screen of the gallery. It also acts as the adapter's PhotoSelectionListener, so thumbnail
 * taps arrive at onPhotoSelected below.
 */
public class Gallery155636 extends AndromoActivity implements PhotoSelectionListener {
    /**
     * Static and read by ThumbnailHolder, so it is shared by every instance and decides whether
     * the share entry appears in the context menu.
     */
    private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class is loaded, not per activity. It gates the wallpaper menu entry
	 * and every branch of setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
	/**
	 * Shared by all instances; showDialogIfNeeded passes it this activity each time.
	 */
	private static AndromoActivity.DialogHelper dialogHelper = new AndromoActivity.DialogHelper();
    // No ID unless set during onCreate()
	int styleId = -1;
	private int selectedIndex = -1;
	/**
	 * Set to true just before a direct WallpaperManager write. It is cleared again if that write
	 * throws, or by WallpaperChangeReceiver after the success toast, so only writes made here
	 * produce the toast.
	 */
	private boolean wallpaperChangePending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Feeds the RecyclerView with one square thumbnail per entry of the thumbnail-name array and
     * forwards taps and menus through ThumbnailHolder.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        int photoIndexArrayId;
        String[] photoNames;
        private ImageCache imageLoader;
        private PhotoSelectionListener listener;
        private int thumbnailSize;
        private final LayoutInflater inflater;
        Resources resources;

        /**
         * Reads the thumbnail names once, so the item count is fixed for the adapter's lifetime.
         * thumbnailSize is later used as both the width and the height of each cell.
         */
        public ThumbnailAdapter(Context context, int thumbnailSize, PhotoSelectionListener listener) {
            photoIndexArrayId = R.array.Gallery155636_photo_index_files;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Safe only because onCreateViewHolder always returns a ThumbnailHolder.
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Thumbnails live in the same asset folder that getPhotoPath uses for full
                    // images, but their names come from a separate array.
                    String resName = "Gallery155636/gallery_810811_719572_155636/" + photoNames[position];
                    ThumbnailLoadTask loadTask = new ThumbnailLoadTask(viewHolder.thumbnail, resName);
                    // The tag records which asset the view is waiting for while the load task may
                    // still be running. It is cleared below when the cache can answer at once.
                    viewHolder.thumbnail.setTag(resName);
                    // The cache either returns a ready drawable or takes the task to fill the view
                    // later; a null result leaves the view to the task.
                    BitmapDrawable fromCache = imageLoader.loadDrawable(resName, loadTask);

                    if (fromCache != null) {
                        viewHolder.thumbnail.setImageDrawable(fromCache);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder shares the adapter's cell size and listener.
            return new ThumbnailHolder(itemView, thumbnailSize, listener);
        }

        @Override
        public final int getItemCount() {
            // The same position is later used by getPhotoPath to index the full-image array, so
            // both arrays must list the photos in the same order.
            return photoNames.length;
        }

        /**
         * Holds one thumbnail cell and turns taps and long presses into selection and context-menu
         * events keyed by adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail;
            private PhotoSelectionListener listener;
            public ThumbnailHolder(View itemView, int width, PhotoSelectionListener listener) {
                super(itemView);
                // IMPORTANT: use getAdapterPosition() NOT getPosition() to get the index of View being clicked
                this.listener = listener;
                itemView.setOnClickListener(this);
                // With both actions disabled no context-menu listener is set, so a long press
                // shows nothing.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);

                // Forces a square cell of the computed column width, e.g. 360 x 360 on a
                // 1080-pixel-wide display.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The adapter position is passed to the listener as the photo index.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; onContextItemSelected reads it back and
                // ignores -1.
                int selectedIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Group id 1 means wallpaper and group 3 means share. onContextItemSelected
                // switches on these same group numbers, so they must stay in step.
                if (wallpaperEnabled)
                    menu.add(1, selectedIndex, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, selectedIndex, 0, R.string.photo_context_menu_share);
            }
        }
    }

    ThumbnailAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;

    /**
     * columnWidth and spanCount stay 0 until onCreate computes them from the display size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 0 selects a linear list, 1 a grid with spacing; any other value also gives a list.
     */
    private int layoutMode = 1; // Grid mode will be used by default.

    // Extract an image resource from the APK assets directory and store it in the public Pictures directory,
    // from where it can be shared with external applications.
    // Returns the URI for the newly created image, or null if the photo has no asset path.
    private Uri exportPhoto(int photoIndex, boolean isWallpaper) {
        // Full-image asset path, e.g. the folder prefix plus "forest.png".
        String path = getPhotoPath(photoIndex);

        if (path != "") {
            Uri sourceUri = Uri.parse(path);

            if (sourceUri != null) {
                String imageName = sourceUri.getLastPathSegment();
                // Takes the text from the last dot, so "forest.png" gives ".png".
                String extension = imageName.substring(imageName.lastIndexOf(".")); // e.g. .jpg

                // Wallpaper exports keep the original extension but are always named "wallpaper",
                // so repeated exports become wallpaper.png, wallpaper1.png and so on.
                if (isWallpaper) {
                    if ((imageName == null) || "".equals(imageName)) {
                        imageName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = imageName.substring(imageName.lastIndexOf("."));
                        imageName = "wallpaper";
                    }
                } else {
                    if ((imageName == null) || "".equals(imageName)) {
                        imageName = "image";
                        extension = ".jpg";
                    }
                }

                // Try to save the file in the Pictures folder
                File targetFile;

                // From FROYO onward the public Pictures directory comes from the platform. Older
                // versions build the same folder by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetFile = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "New Nature Wallpapers");
                } else {
                    targetFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "New Nature Wallpapers");
                }

                // Automatically create the directory, if appropriate.
                if (!targetFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    targetFile.mkdirs();
                }

                // Absolute directory path without a trailing slash, which uniqueFileUri expects.
                String targetPath = targetFile.getAbsolutePath();

                if (targetPath != null) {
                    targetPath = uniqueFileUri(targetPath, imageName, extension);
                }

                // Reset so the copy runs only when a unique path was resolved to a file. If the copy
                // throws, the partial file is deleted and the failure shown, so callers must check
                // that the file exists.
                targetFile = null;
                Uri targetUri = null;

                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);

                    if (targetUri != null)
                        targetFile = new File(targetUri.getPath());
                }

                if (targetFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK; otherwise it throws an IOException, which lands in the catch below.
                        // After the copy, a scanner broadcast lets the media database pick up the
                        // new file.
                        copyAsset(getResources().getAssets().openFd(path), targetFile);
                        // Now inform the Media Scanner of the new image.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        // The partial or empty file is removed and a toast is shown, but targetUri
                        // is still returned, as the existing note above warns.
                        e.printStackTrace();
                        //noinspection ResultOfMethodCallIgnored
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    // This function returns a file URI for a file that doesn't exist yet in the given directory.
    // Produced images will be named (fileName)(n)(fileExtension) where (n) is an
    // integer which is incremented until the name is unique.
    // returns String with unique filename.
    private static String uniqueFileUri(String path, String fileName, String extension) {
        // The path parameter will have no trailing slash; a separator must be added if constructing a path.
        String name = fileName + extension;
        // First tries the name without a number, e.g. "wallpaper.jpg".
        File file = new File(path, name);

        // Counts upward until a free name is found. If wallpaper.jpg and wallpaper1.jpg exist, the
        // loop stops at wallpaper2.jpg.
        for (int count = 1; file.exists(); count++) {
            name = fileName + count + extension;
            file = new File(path, name);
        }

        return "file://" + path + File.separator + name;
    }

    // Save the specified asset from the app's asset directory to the specified file identifier.
    private static void copyAsset(AssetFileDescriptor fileDescriptor, File destinationFile) throws IOException {
        InputStream sourceStream = null;
        OutputStream targetStream = null;

        try {
            // Copies in 8 KB chunks through buffered streams.
            byte[] buffer = new byte[8192];
            sourceStream = new BufferedInputStream(fileDescriptor.createInputStream());
            targetStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int count;

            // read returns -1 only at the end of the asset; each chunk writes just the count bytes
            // actually read.
            while ((count = sourceStream.read(buffer)) != -1) {
                targetStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Re-throw the exception
            throw e;
        } finally {
            // Closing the buffered output flushes its last bytes, so a failure here can leave an
            // incomplete file. It is logged and rethrown so that exportPhoto deletes the file.
            try {
                if (sourceStream != null)
                    sourceStream.close();

                if (targetStream != null)
                    targetStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Re-throw the exception
                throw e;
            }
        }
    }

    // Return the asset path for the full-screen image with the specified index.
    // Returns an empty string if no file is listed for the index.
    private String getPhotoPath(int index) {
        // index must be a valid position in this array; it comes from a thumbnail position or a
        // context-menu item id.
        String[] files = getResources().getStringArray(R.array.Gallery155636_photo_files);

        if (files[index] != "")
            return "Gallery155636/gallery_810811_719572_155636/" + files[index];

        return "";
    }

    // Set wallpaper image
	private void setAsWallpaper(int selectedIndex) {
		// Chooses between two routes: on GINGERBREAD and later, or where attach-data is supported,
		// it exports the file and lets the user pick an app; otherwise it writes the asset
		// directly into WallpaperManager.
		if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
				if (wallpaperEnabled) {
                    String path = getPhotoPath(selectedIndex);

                    if (path != "") {
                        // Copies the asset into the public Pictures folder so that other apps can
                        // read it through MediaStore.
                        Uri sourceUri = exportPhoto(selectedIndex, wallpaperEnabled);
                        File file = new File(sourceUri.getPath());
                        String path2 = file.getAbsolutePath();
                        String[] projection = new String[]{MediaStore.Images.Media._ID};
                        // Looks up an existing MediaStore row whose DATA column equals the
                        // exported file's absolute path.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA
                                        + "=? ", new String[]{
                                        path2}, null);
                        Uri uri = null;

                        // If a row exists, its id is appended to the images content URI, e.g. id
                        // 42 gives .../images/media/42.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path2);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        // Closed whichever branch ran, before any activity is started.
                        if (cursor != null)
                            cursor.close();

                        if (uri != null) {
                            // "Attach data" with an image type lets the user choose any app that
                            // accepts a picture, such as a wallpaper setter.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the chosen app read and write the MediaStore URI without
                            // holding storage permission itself.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Starts the chooser in a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Analytics.trackEvent("Photo", "Set picture as", path);
                            Analytics.trackAction("Photo", "Set picture as");

                            // If no activity handles 'Attach data', fall back to the Wallpaper Manager
                            try {
                                // The early return skips the direct route. wallpaperChangePending
                                // is not set on this route, so the receiver shows no toast for it.
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // Used only when no activity handles the attach intent. The
                                // platform fallback wins when it is available; otherwise the asset
                                // is written directly.
                                if (WallpaperSupport.isFallbackAvailable())
                                    WallpaperSupport.showFallback(this);
                                else {
                                    try {
                                        if (path != "") {
                                            // Set before the write so that a change broadcast
                                            // caused by this write finds it set.
                                            wallpaperChangePending = true;

                                            try {
                                                // try-with-resources closes the asset stream once
                                                // setStream has consumed it.
                                                try (InputStream ins = getResources().getAssets().open(path)) {
                                                    WallpaperManager.getInstance(this).setStream(ins);
                                                }
                                                Analytics.trackEvent("Photo", "Set as wallpaper", path);
                                                Analytics.trackAction("Photo", "Set as wallpaper");
                                            } catch (IOException e2) {
                                                // The write failed, so no success toast should
                                                // follow; the flag is cleared and the failure is
                                                // shown instead.
                                                wallpaperChangePending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                        // Do nothing
                                    }
                                }
                            }
                        }
                    }
				}
			} else if (wallpaperEnabled) {
				// Direct route: streams the asset straight into the system wallpaper without
				// exporting a file.
				String path = getPhotoPath(selectedIndex);

				if (path != "") {
					// Set before the write so that the receiver can report success when the change
					// broadcast arrives.
					wallpaperChangePending = true;

					try {
						try (InputStream ins = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(ins);
                        }
						Analytics.trackEvent("Photo", "Set as wallpaper", path);
						Analytics.trackAction("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperChangePending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}
	}

	/**
	 * An inner, non-static class, so it reads and clears the activity's own wallpaperChangePending
	 * flag.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Any wallpaper change is broadcast, including changes made by other apps; the flag
			// limits the toast to writes started here.
			if (wallpaperChangePending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();

				// Cleared so that one write produces at most one toast.
				wallpaperChangePending = false;
			}
		}
	}

    @Override
    public final void onPhotoSelected(int index) {
        try {
            // The detail screen is found by name at run time. If that class is absent, the tap is
            // silently ignored.
            Class<?> targetClass = Class.forName("com.obdaZo.pokefusionwallpapers.background.Gallery155636_Content");
            Intent galleryViewIntent = new Intent(Gallery155636.this, targetClass);
            // Open the next Activity at 'top of its stack', removing Activities which are 'above' it in the
            // UI hierarchy and are part of the same Task.
            galleryViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Pass photo index out as intent extra
            galleryViewIntent.putExtra("index_position", index);
            // The detail screen reads the tapped position from the "index_position" extra.
            Navigator.open(this, galleryViewIntent);
        } catch (ClassNotFoundException ignored) {

        }
    }

	@Override
	protected final boolean isDetailScreen() {
		// Marks this as an index screen rather than a detail screen for the base activity.
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
        return getString(R.string.Gallery155636_activity_title);
	}

	@Override
	protected final boolean showDialogIfNeeded() {
        // "none" is passed as the dialog key to the shared helper on every start.
        return dialogHelper.showIfNeeded(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		// The layout must contain the recycler and contentAdLayout views that onCreate and
		// refreshAds look up.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
        // Reattaches the banner to the same container used in onCreate after the base refresh.
        AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.banner);
	}

    // Request code used by the permission rationale dialog
    int permissionRequestCode;

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the photo position set in onCreateContextMenu, and the group id
        // carries the action.
        int selectedIndex = item.getItemId();

        if (selectedIndex != -1) {
            int itemId = item.getGroupId();

            switch (itemId) {
                case 1:
                    if (wallpaperEnabled) {
                        // Request code 2 matches the only case handled in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        // The position is stored before any asynchronous permission request, so
                        // the result callback knows which photo to use.
                        pendingItemId = selectedIndex;
                        final int wallpaperPermissionCheck = ContextCompat.checkSelfPermission(Gallery155636.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // Without write permission the export in setAsWallpaper cannot create its
                        // file, so the action waits for the user's answer.
                        if (wallpaperPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery155636.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, request permission again.
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button requests permission; cancel just closes
                                // the dialog and the pending photo is never used.
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery155636.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                // Both buttons share the same listener, whose switch handles only
                                // BUTTON_POSITIVE.
                                new android.support.v7.app.AlertDialog.Builder(Gallery155636.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();

                                return true;
                            }

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(Gallery155636.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                            // pendingItemId will preserve the requested wallpaper image index
                            return true;
                        }

                        // Permission is already held, so the wallpaper is set right away for the
                        // stored position.
                        setAsWallpaper(pendingItemId);
                    }

                    return true;
                // Group 2 is consumed without action; no menu entry is created with this group.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent sendIntent = null;

                        if (shareEnabled) {
                            // Shares through the app's own content provider, so no file needs to
                            // be exported first.
                            sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            // Share item at selected position
                            // Create request to open an image resource from this app
                            String path = getPhotoPath(selectedIndex);

                            if (path != "") {
                                // The asset path is appended to the provider URI, e.g.
                                // ".../FileAssetProvider/" plus the folder and "forest.png".
                                Uri uri = Uri.parse("content://com.obdaZo.pokefusionwallpapers.background.provider.FileAssetProvider/" + path);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                                sendIntent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            } else {
                                // Without a photo path the chooser is not started, though the
                                // event still counts as handled.
                                sendIntent = null;
                            }
                        }

                        // Only start the chooser when a photo path was found
                        if (sendIntent != null) {
                            startActivity(sendIntent);

                            return true;
                        }
                    }

                    return true;
                default:
                    // Unknown groups are left to the base activity.
                    return super.onContextItemSelected(item);
            }
        }

        // Items with id -1 carry no photo position and go to the base activity.
        return super.onContextItemSelected(item);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Listens for system wallpaper changes for as long as the activity lives; onDestroy undoes
        // this.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 means no theme was chosen earlier, so the theme id is resolved once here.
        if (styleId == -1)
            styleId = ThemeResolver.getThemeId(this);

        setActivityTitle(R.string.Gallery155636_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Grid parameters
            WindowManager wm = (WindowManager) Gallery155636.this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Targets about three cells across the shorter side. On 1080x1920, min(360, 640) = 360
            // and spanCount = 1080 / 360 = 3.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;

            // Rounds up when the width is not an exact multiple. On 2340x1080, columnWidth is 360,
            // 2340 / 360 = 6 < 6.5, so spanCount becomes 7.
            if (spanCount < (double) display.getWidth() / columnWidth)
                spanCount++;

            // Spreads the full width over the rounded span count, e.g. 2340 / 7 = 334, so the
            // columns fill the row.
            columnWidth = display.getWidth() / spanCount;

            // Every cell has the same computed size, so the list size does not depend on item
            // content.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the listener, so taps end up in onPhotoSelected.
            adapter = new ThumbnailAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                SpacingDecoration spacing = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(spacing);
            }

            recyclerView.setAdapter(adapter);
        }

        // Attaches the banner once at creation; refreshAds repeats this later.
        AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.banner);
	}

    /**
     * Holds the photo position across the asynchronous permission request. It is written in
     * onContextItemSelected and read when the result arrives.
     */
    private int pendingItemId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is never left registered after
        // the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onPause() {
        // The lifecycle hooks here only delegate to the base activity; the receiver is bound to
        // onCreate and onDestroy instead.
        super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, used for the wallpaper storage request, is handled here.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continues the wallpaper action that was paused for permission, using the
                    // stored position. A denial does nothing.
                    setAsWallpaper(pendingItemId);
                }
            }

            break;
            default: {
                // Other request codes are passed on to the base activity.
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
            }
        }
    }

	@Override
	protected void onResume() {
        super.onResume();
	}

	@Override
	protected void onStart() {
        super.onStart();
	}

	@Override
	protected void onStop() {
        super.onStop();
	}
}
