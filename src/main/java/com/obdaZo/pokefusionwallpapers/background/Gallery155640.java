/*
 * Shows a grid of photo thumbnails taken from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and connects the RecyclerView to PhotoAdapter. Its view holders
 * report taps to onPhotoSelected and build the menu that onContextItemSelected handles. Setting a
 * wallpaper first needs storage write permission, then setAsWallpaper either writes the asset
 * straight to WallpaperManager or exports it with exportPhoto, copyAsset and uniqueFileUri and
 * hands it to a chooser. The settingWallpaper flag is shared with the wallpaper-changed receiver,
 * which shows a success message only for changes this screen started.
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

public class Gallery155640 extends AndromoActivity
  implements PhotoSelectionListener
{
  /**
   * Request code for the storage permission asked before setting a wallpaper;
   * onRequestPermissionsResult acts only on this value and passes any other code to the
   * superclass.
   */
  private static final int REQUEST_ASYNC_PERMISSION_WALLPAPER = 2;
  private static boolean shareAvailable = true;
  /**
   * Evaluated once when the class loads, and read by both the context menu builder and
   * setAsWallpaper, so a disabled device gets neither the menu entry nor any action.
   */
  private static boolean wallpaperAvailable = !DeviceCheck.isWallpaperDisabled();
  private static AndromoActivity.DialogHelper dialogHelper = new AndromoActivity.DialogHelper();
  PhotoAdapter adapter;
  int selectedIndex = -1;
  private int checkedIndex = -1;
  /**
   * Set just before WallpaperManager.setStream and cleared on failure or when the receiver sees
   * the change, so only changes started here produce the success toast.
   */
  private boolean settingWallpaper = false;

  /**
   * Registered in onCreate and unregistered in onDestroy, so it is active for the activity's whole
   * lifetime.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * Fixed at 1, so onCreate builds a grid with spacing; 0 or any other value would give a linear
   * list.
   */
  private int layoutType = 1;
  /**
   * Together with pendingItemId, this keeps the pending request and photo index while the
   * permission prompt is showing, so the wallpaper can be set once the result arrives.
   */
  int permissionRequestCode;
  private int pendingItemId;

  @Override
  protected final boolean isDetailScreen()
  {
    return false;
  }

  @Override
  public final String[] getActivityClasses()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityType()
  {
    return "Photo Index";
  }

  @Override
  protected final String getActivityTitle()
  {
    return getString(R.string.Gallery155640_activity_title);
  }

  @Override
  protected final boolean showDialogIfNeeded()
  {
    return dialogHelper.showIfNeeded(this, "none");
  }

  @Override
  protected final void setContentLayout()
  {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public final void refreshAds()
  {
    super.refreshAds();
    AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.banner);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * The item id carries the adapter position and the group id picks the action: 1 sets a wallpaper
   * and 3 shares. Group 2 and a share with no path are consumed without doing anything.
   */
  @Override
  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    // -1 is RecyclerView.NO_POSITION, which the holder reports when it had no position, and it
    // goes to the superclass.
    int index = paramMenuItem.getItemId();
    if (index != -1)
    {
      switch (paramMenuItem.getGroupId())
      {
      case 1:
        if (wallpaperAvailable)
        {
          this.permissionRequestCode = REQUEST_ASYNC_PERMISSION_WALLPAPER;
          this.pendingItemId = index;
          // When the permission is already granted, the checks below are skipped and the wallpaper
          // is set right away.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          {
            // When a rationale should be shown, the request waits until the user taps OK in the
            // dialog, and the result then resumes through onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                  // BUTTON_POSITIVE goes on to request the permission. BUTTON_NEGATIVE and
                  // anything else close the dialog and do nothing.
                  switch (which)
                  {
                  case DialogInterface.BUTTON_NEGATIVE:
                  default:
                    return;
                  case DialogInterface.BUTTON_POSITIVE:
                  }
                  // Uses the stored code, which was set to REQUEST_ASYNC_PERMISSION_WALLPAPER just
                  // before the dialog was built.
                  ActivityCompat.requestPermissions(Gallery155640.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery155640.this.permissionRequestCode);
                }
              };
              // One listener serves both buttons, so Cancel closes the dialog without asking for
              // permission.
              new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
              return true;
            }
            // onRequestPermissionsResult ignores any other code.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_ASYNC_PERMISSION_WALLPAPER);
            return true;
          }
          setAsWallpaper(this.pendingItemId);
        }
        break;
      case 2:
        break;
      case 3:
        if (shareAvailable)
        {
          Intent localIntent;
          if (shareAvailable)
          {
            // The stream URI is the provider authority followed by the asset path. For example,
            // entry a.jpg becomes
            // .../provider.FileAssetProvider/Gallery155640/gallery_810811_719572_155640/a.jpg.
            Intent localIntent1 = new Intent("android.intent.action.SEND");
            localIntent1.setType("image/jpeg");
            String path = getPhotoPath(index);
            // An empty path leaves localIntent null, so the click is consumed but nothing opens.
            if (path != "")
            {
              localIntent1.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.obdaZo.pokefusionwallpapers.background.provider.FileAssetProvider/" + path));
              localIntent = Intent.createChooser(localIntent1, getString(R.string.share_using));
            }
            else
            {
              localIntent = null;
            }
          }
          else
          {
            localIntent = null;
          }
          if (localIntent != null)
          {
            startActivity(localIntent);
            return true;
          }
        }
        break;
      default:
        return super.onContextItemSelected(paramMenuItem);
      }
      return true;
    }
    return super.onContextItemSelected(paramMenuItem);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    // Registered before the layout is set up; onDestroy unregisters it.
    registerReceiver(this.wallpaperReceiver, localIntentFilter);
    setActivityTitle(R.string.Gallery155640_activity_title);
    this.recyclerView = findViewById(R.id.recycler);
    if (this.recyclerView != null)
    {
      Display localDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // The smaller display side divided by three gives a starting size. For example, 1080x1920
      // gives min(360, 640) = 360, which is three columns with no remainder.
      this.thumbnailSize = Math.min(localDisplay.getWidth() / 3, localDisplay.getHeight() / 3);
      // Integer division drops the fraction. On 1920x1080 the size is min(640, 360) = 360, so 1920
      // / 360 = 5.
      this.columnCount = (localDisplay.getWidth() / this.thumbnailSize);
      // Round the column count up when the width is not an exact multiple
      if (this.columnCount < (double)localDisplay.getWidth() / this.thumbnailSize)
        this.columnCount = (1 + this.columnCount);
      // The final size divides the width evenly across the columns. In the 1920-wide case, 5 is
      // rounded up to 6 columns, giving 1920 / 6 = 320 pixels per thumbnail.
      this.thumbnailSize = (localDisplay.getWidth() / this.columnCount);
      this.recyclerView.setHasFixedSize(true);
      switch (this.layoutType)
      {
      case 0:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      case 1:
        this.layoutManager = new GridLayoutManager(this, this.columnCount);
        break;
      default:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      }

      this.recyclerView.setLayoutManager(this.layoutManager);
      // The adapter receives the final thumbnail size and uses it as each cell's width and height.
      this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
      if (this.layoutType == 1)
        this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));

      this.recyclerView.setAdapter(this.adapter);
    }
    AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.banner);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    return super.onCreateOptionsMenu(paramMenu);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    return super.onOptionsItemSelected(paramMenuItem);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    if (paramInt != REQUEST_ASYNC_PERMISSION_WALLPAPER)
    {
      super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
      return;
    }
    // An empty result array (an interrupted request) or a denial sets nothing and shows no
    // message.
    if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED))
      setAsWallpaper(this.pendingItemId);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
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

  /**
   * Opens the detail screen with the tapped position under "index_position". If that class cannot
   * be loaded by name, the tap does nothing.
   */
  @Override
  public final void onPhotoSelected(int paramInt)
  {
    try
    {
      Intent localIntent = new Intent(this, Class.forName("com.obdaZo.pokefusionwallpapers.background.Gallery155640_Content"));
      // An existing detail screen above this one is reused instead of stacked.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      localIntent.putExtra("index_position", paramInt);
      Navigator.open(this, localIntent);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
    }
  }

  /**
   * Does nothing unless wallpaper is available. Below GINGERBREAD, and without attach-data
   * support, the asset stream is written straight to the system wallpaper. Otherwise the photo is
   * exported, resolved to a MediaStore URI and offered through an ATTACH_DATA chooser; if no app
   * takes it, a fallback screen or the direct write is used.
   */
  private void setAsWallpaper(int index)
  {
    if (wallpaperAvailable)
    {
      // Old platforms without a chooser get the wallpaper set directly
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.isAttachDataSupported()))
      {
        String path = getPhotoPath(index);
        if (path != "")
        {
          try
          {
            // Set before setStream so that the WALLPAPER_CHANGED broadcast this call triggers is
            // recognised as ours.
            this.settingWallpaper = true;
            // try-with-resources closes the asset stream whether setStream succeeds or throws.
            try (InputStream localInputStream = getResources().getAssets().open(path))
            {
              WallpaperManager.getInstance(this).setStream(localInputStream);
            }
            Analytics.trackEvent("Photo", "Set as wallpaper", path);
            Analytics.trackAction("Photo", "Set as wallpaper");
            return;
          }
          catch (IOException localIOException)
          {
            this.settingWallpaper = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }
      if (wallpaperAvailable)
      {
        String path = getPhotoPath(index);
        if (path != "")
        {
          // Passing true names the copy "wallpaper" with the asset's extension, such as
          // wallpaper.jpg, then wallpaper1.jpg on the next export.
          Uri exportUri = exportPhoto(index, wallpaperAvailable);
          File localFile = new File(exportUri.getPath());
          String filePath = localFile.getAbsolutePath();
          // Looks for an existing MediaStore row whose _data column matches the exported file, so
          // repeated exports reuse a registered row when the path matches.
          Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
          Uri mediaUri;
          if ((localCursor != null) && (localCursor.moveToFirst()))
          {
            int id = localCursor.getInt(localCursor.getColumnIndex("_id"));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if (localFile.exists())
          {
            // With no matching row, a row holding only the path is inserted. This happens only if
            // the file exists, because exportPhoto deletes the copy when copying fails.
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("_data", filePath);
            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
          }
          else
          {
            mediaUri = null;
          }
          if (localCursor != null)
            localCursor.close();
          if (mediaUri != null)
          {
            Intent localIntent = new Intent("android.intent.action.ATTACH_DATA");
            localIntent.setDataAndType(mediaUri, "image/*");
            localIntent.putExtra("mimeType", "image/*");
            // The chosen app gets read and write grants, so it can open the content URI.
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent localIntent1 = Intent.createChooser(localIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start as its own task.
            localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Analytics.trackEvent("Photo", "Set picture as", path);
            Analytics.trackAction("Photo", "Set picture as");
            try
            {
              startActivity(localIntent1);
              return;
            }
            catch (ActivityNotFoundException localActivityNotFoundException)
            {
              // With no app to handle ATTACH_DATA, the fallback screen is preferred over writing
              // the wallpaper directly.
              if (WallpaperSupport.isFallbackAvailable())
              {
                WallpaperSupport.showFallback(this);
                return;
              }
              try
              {
                if (path != "")
                {
                  try
                  {
                    this.settingWallpaper = true;
                    try (InputStream localInputStream = getResources().getAssets().open(path))
                    {
                      WallpaperManager.getInstance(this).setStream(localInputStream);
                    }
                    Analytics.trackEvent("Photo", "Set as wallpaper", path);
                    Analytics.trackAction("Photo", "Set as wallpaper");
                    return;
                  }
                  catch (IOException localIOException)
                  {
                    // Clearing the flag keeps a later change made by another app from showing the
                    // success toast.
                    this.settingWallpaper = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                  }
                }
                return;
              }
              catch (NullPointerException localNullPointerException)
              {
                return;
              }
            }
          }
        }
      }
    }
  }

  // Copies the asset into the public pictures folder and returns its file URI
  private Uri exportPhoto(int paramInt, boolean paramBoolean)
  {
    String str1 = getPhotoPath(paramInt);
    File localFile = null;
    if (str1 != "")
    {
      Uri localUri2 = Uri.parse(str1);
      if (localUri2 != null)
      {
        String str2 = localUri2.getLastPathSegment();
        // The extension runs from the last dot of the last path segment and includes the dot.
        String str3 = str2.substring(str2.lastIndexOf("."));
        if (paramBoolean)
        {
          if ((str2 != null) && (!"".equals(str2)))
          {
            str3 = str2.substring(str2.lastIndexOf("."));
            str2 = "wallpaper";
          }
          else
          {
            str2 = "wallpaper";
            str3 = ".jpg";
          }
        }
        else if ((str2 == null) || ("".equals(str2)))
        {
          str2 = "image";
          str3 = ".jpg";
        }
        File localDirectory;
        // FROYO and later use the public pictures directory; older builds form the same folder by
        // hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          localDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "New Nature Wallpapers");
        else
          localDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "New Nature Wallpapers");
        if (!localDirectory.exists())
          localDirectory.mkdirs();
        String str5 = localDirectory.getAbsolutePath();
        if (str5 != null)
          str5 = uniqueFileUri(str5, str2, str3);
        Uri localUri1;
        if (str5 != null)
        {
          localUri1 = Uri.parse(str5);
          if (localUri1 != null)
            localFile = new File(localUri1.getPath());
        }
        else
        {
          localUri1 = null;
        }
        if (localFile != null)
        {
          try
          {
            // openFd throws for assets stored compressed in the package, and that exception lands
            // in the catch below like any copy failure.
            copyAsset(getResources().getAssets().openFd(str1), localFile);
            // Asks the media scanner to index the new file so gallery apps can list it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri1));
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            localFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        // The URI is returned even when the copy failed; the partial file is deleted then and the
        // failure shown, so the caller finds no file to offer.
        return localUri1;
      }
    }
    return null;
  }

  private static String uniqueFileUri(String path, String fileName, String extension)
  {
    int count = 0;
    String name = fileName + extension;
    File localFile = new File(path, name);
    for (; localFile.exists(); localFile = new File(path, name))
    {
      count++;
      name = fileName + count + extension;
    }
    return "file://" + path + File.separator + name;
  }

  /**
   * Copies the asset in 8 KB chunks and closes both streams whether it succeeds or fails. On
   * failure the original error is rethrown, unless closing itself fails, in which case that close
   * error is thrown instead.
   */
  private static void copyAsset(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
    throws IOException
  {
    InputStream localInputStream = null;
    OutputStream localOutputStream = null;
    try
    {
      byte[] arrayOfByte = new byte[8192];
      localInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
      localOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
      while (true)
      {
        // read returns -1 at end of stream; a short read writes only the m bytes it filled.
        int m = localInputStream.read(arrayOfByte);
        if (m == -1)
          break;
        localOutputStream.write(arrayOfByte, 0, m);
      }
    }
    catch (Throwable localThrowable)
    {
      if (localThrowable instanceof IOException)
        localThrowable.printStackTrace();
      try
      {
        if (localInputStream != null)
          localInputStream.close();
        if (localOutputStream != null)
          localOutputStream.close();
      }
      catch (IOException localIOException2)
      {
        localIOException2.printStackTrace();
        throw localIOException2;
      }
      throw localThrowable;
    }
    try
    {
      localInputStream.close();
      // Closing the buffered output flushes its last bytes, so an error here still makes the copy
      // count as failed.
      localOutputStream.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      throw localIOException;
    }
  }

  private String getPhotoPath(int index)
  {
    // Reads the resource array on every call. For example, entry a.jpg yields
    // Gallery155640/gallery_810811_719572_155640/a.jpg.
    String[] files = getResources().getStringArray(R.array.Gallery155640_photo_files);
    // An empty array entry yields "", which every caller treats as "no photo". index must be a
    // valid index into the array.
    if (files[index] != "")
      return "Gallery155640/gallery_810811_719572_155640/" + files[index];
    return "";
  }


  /**
   * Item count and order come from the photo index array. Positions go unchanged to the listener
   * and the menu, which index the photo files array through getPhotoPath, so the two arrays must
   * list the same photos in the same order.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    String[] fileNames;
    Resources resources;
    int photoIndexArrayId = R.array.Gallery155640_photo_index_files;
    private int columnWidth;
    private PhotoSelectionListener listener;


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      // attachToRoot is false because the RecyclerView adds the view itself.
      View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.index_grid_entry, paramViewGroup, false);
      return new Gallery155640.PhotoAdapter.PhotoViewHolder(localView, this.columnWidth, this.listener);
    }

    @Override
    public final int getItemCount()
    {
      return this.fileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      Gallery155640.PhotoAdapter.PhotoViewHolder localPhotoViewHolder = (Gallery155640.PhotoAdapter.PhotoViewHolder)paramViewHolder;
      if ((localPhotoViewHolder != null) && (localPhotoViewHolder.imageView != null))
      {
        String str1 = "Gallery155640/gallery_810811_719572_155640/" + this.fileNames[paramInt];
        ThumbnailLoadTask localThumbnailLoadTask = new ThumbnailLoadTask(localPhotoViewHolder.imageView, str1);
        // The path is stored as the view's tag before loading and cleared when the cache returns a
        // drawable at once.
        localPhotoViewHolder.imageView.setTag(str1);
        // A null result leaves the image unchanged here, with the tag still set, and the load goes
        // to localThumbnailLoadTask.
        BitmapDrawable localBitmapDrawable = this.imageCache.loadDrawable(str1, localThumbnailLoadTask);
        if (localBitmapDrawable != null)
        {
          localPhotoViewHolder.imageView.setImageDrawable(localBitmapDrawable);
          localPhotoViewHolder.imageView.setTag(null);
        }
      }
    }

    /**
     * Sizes each thumbnail as a square of the column width and routes taps and long presses back
     * to the activity.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView imageView = null;
      private PhotoSelectionListener listener;

      public PhotoViewHolder(View paramView, int paramInt, PhotoSelectionListener paramPhotoSelectionListener)
      {
        super(paramView);
        this.listener = paramPhotoSelectionListener;
        paramView.setOnClickListener(this);
        // The menu listener is attached only when at least one of the two actions is available.
        if ((Gallery155640.wallpaperAvailable) || (Gallery155640.shareAvailable))
          paramView.setOnCreateContextMenuListener(this);
        this.imageView = paramView.findViewById(R.id.thumbnail);
        if (this.imageView != null)
          this.imageView.setLayoutParams(new LinearLayout.LayoutParams(paramInt, paramInt));
      }

      @Override
      public final void onClick(View paramView)
      {
        if (this.listener != null)
        {
          // Read at click time, so it is the holder's current position, or -1 if it has none.
          int i = getAdapterPosition();
          this.listener.onPhotoSelected(i);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
      {
        // Group ids 1 and 3 match the cases in onContextItemSelected, and the item id carries this
        // position.
        int i = getAdapterPosition();
        paramContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery155640.wallpaperAvailable)
          paramContextMenu.add(1, i, 0, R.string.photo_context_menu_wallpaper);
        if (Gallery155640.shareAvailable)
          paramContextMenu.add(3, i, 0, R.string.photo_context_menu_share);
      }

    }
    public PhotoAdapter(Context paramContext, int paramInt, PhotoSelectionListener paramPhotoSelectionListener) {
      this.inflater = LayoutInflater.from(paramContext);
      this.imageCache = ImageCache.getInstance(paramContext);
      this.resources = paramContext.getResources();
      this.fileNames = this.resources.getStringArray(this.photoIndexArrayId);
      this.columnWidth = paramInt;
      this.listener = paramPhotoSelectionListener;
    }
  }

  /**
   * An inner class, so it can read and clear the activity's settingWallpaper flag.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    private WallpaperChangeReceiver()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      // Wallpaper changes made while the flag is false, such as by other apps, show nothing.
      if (Gallery155640.this.settingWallpaper)
      {
        Toast.makeText(paramContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery155640.this.settingWallpaper = false;
      }
    }
  }
}
