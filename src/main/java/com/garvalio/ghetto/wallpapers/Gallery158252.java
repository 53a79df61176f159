package com.garvalio.ghetto.wallpapers;

import android.Manifest;
import android.app.AlertDialog;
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

/**
 * Main photo index activity. Displays an image index. When an image
 * is tapped, will open Gallery158252_Content to show that image.
 * Sizes its grid columns based on the display size.
 */
public class Gallery158252 extends AndromoActivity implements PhotoClickListener {

    /**
     * Holds the code used by the rationale dialog's deferred permission request.
     */
    int requestCode;
    private int pendingItemId;

    protected RecyclerView recyclerView;
    /**
     * The {@link RecyclerView.LayoutManager} used to display objects in the {@link RecyclerView}.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * The {@link PhotoAdapter} used to display photos in this {@link RecyclerView}
     */
    PhotoAdapter photoAdapter;

    /**
     * Whether the set-wallpaper and share actions are offered
     */
    private static boolean canSetWallpaper = !PermissionHelper.isWallpaperDisabled();
    /**
     * These flags are static so the static PhotoViewHolder can read them when building its menu.
     */
    private static boolean canShare = true;

    /**
     * Instance for determining whether optional capabilities
     * are available, via the ActivityHelper class
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    int configId = -1;
    private int lastPosition = -1;
    /**
     * This is set just before a direct WallpaperManager set. It is cleared on IOException or when
     * the change broadcast arrives.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Copies the specified wallpaper to the Pictures directory, and returns the Uri desired for the set wallpaper operation
     *
     * @param position         position index of the file to select
     * @param useWallpaperName true to save the copy under the name "wallpaper"
     * @return Uri of the copied file, or null
     */
    private Uri copyWallpaperToPictures(int position, boolean useWallpaperName) {
        String assetPath = getPhotoAssetPath(position);
        Uri uri, imageUri = null;
        String extension;
        String fileName;
        if (assetPath == "") return null;

        uri = Uri.parse(assetPath);
        if (uri == null) return null;
        fileName = uri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. "a.png" gives ".png", so buildUniqueFileUri
        // can append it directly.
        extension = fileName.substring(fileName.lastIndexOf("."));
        // The only shown caller passes canSetWallpaper, which is true by then, so copies are
        // always named "wallpaper" with the asset's extension. Repeated sets give wallpaper.jpg,
        // wallpaper1.jpg and so on.
        if (useWallpaperName) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
        }

        File dir;

        // Save to the standard DIRECTORY_PICTURES dir for API 8 and up, else to Pictures on external storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ghetto Wallpapers");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ghetto Wallpapers");
        }
        // This creates the folder and any missing parents on first use.
        if (!dir.exists()) dir.mkdirs();
        String downloadDir = dir.getAbsolutePath();
        if (downloadDir != null) downloadDir = buildUniqueFileUri(downloadDir, fileName, extension);
        File destinationFile = null;
        if (downloadDir != null) {
            imageUri = Uri.parse(downloadDir);
            if (imageUri != null) destinationFile = new File(imageUri.getPath());
        }

        // Ok, got a valid destination
        if (destinationFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(assetPath), destinationFile);

                // Ask the media scanner to add the new file
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
            } catch (IOException e) {
                e.printStackTrace();
                destinationFile.delete();
            }
        }

        // On IOException the error is logged and the partial file deleted, so findOrInsertMediaUri
        // registers nothing for the Uri that is still returned.
        return imageUri;
    }

    /**
     * Find an image based on the file's path, or add it to the media store.
     *
     * @param context   Execution context
     * @param imageFile File object representing the image file
     * @return Uri for the given file, or null
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Uri fileUri = null;
        // This matches on the DATA column (absolute path). A hit gives a content Uri built from
        // _ID. Otherwise the file is inserted, but only if it exists on disk. Null is returned
        // when neither applies.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                fileUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) cursor.close();
        return fileUri;
    }

    /**
     * Determines a unique file URI based on the given filename, in the given directory.
     * Returns an appropriate URI based on the given filename, with an integer
     * appended to the end.
     *
     * @param filename  The name of the file to save, not including
     *                  its extension
     * @param path      The full path to the folder where the file is to be saved
     * @param extension The file's extension, including its dot
     * @return uri for a unique integer-appended filename
     */
    private static String buildUniqueFileUri(String path, String filename, String extension) {
        String file = filename + extension;
        File fileAttempt = new File(path, file);
        int count = 0;
        // Counting starts at 1 after the bare name: "wallpaper.jpg", then "wallpaper1.jpg", then
        // "wallpaper2.jpg".
        while (fileAttempt.exists()) {
            file = filename + ++count + extension;
            fileAttempt = new File(path, file);
        }
        return "file://" + path + File.separator + file;
    }

    /**
     * Low-level wrapper method for copying file streams
     *
     * @param assetFd    AssetFileDescriptor to copy
     * @param outputFile the destination File object
     * @throws IOException If the copy operation fails
     */
    private static void copyStream(AssetFileDescriptor assetFd, File outputFile) throws IOException {
        try {
            // The input is closed before the output in the finally block, whether or not the copy
            // finished.
            byte[] b = new byte[8192];
            int r;
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new BufferedInputStream(assetFd.createInputStream());
                os = new BufferedOutputStream(new FileOutputStream(outputFile));
                while ((r = is.read(b)) != -1) {
                    os.write(b, 0, r);
                }
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so the caller's catch still runs and skips
            // the media scan.
            throw e;
        }
    }

    /**
     * Position indexes R.array.Gallery158252_photo_files here, while the grid uses
     * R.array.Gallery158252_photo_index_files with the same adapter position. The two arrays must
     * list the same photos in the same order.
     */
    private String getPhotoAssetPath(int position) {
        int folderNumber = 0;

        String[] imageFiles = getResources().getStringArray(R.array.Gallery158252_photo_files);
        if (imageFiles[position] == "") return "";

        // folderNumber is always 0, so paths look like "Gallery158252/gallery_0/<entry>".
        // onBindViewHolder builds thumbnail paths in the same form.
        return "Gallery158252/gallery_" + folderNumber + "/" + imageFiles[position];
    }

    /**
     * Sets the wallpaper to the specified photo, based on its index in the photo_files
     * string array resource
     *
     * @param position Index of the wallpaper image to set
     */
    private void applyWallpaper(int position) {
        if (!canSetWallpaper) return;

        // From API 9, or when WallpaperHelper prefers the chooser, the user picks the handling
        // app. Only below 9 otherwise is the asset streamed straight into WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser())
            sendSetWallpaperIntent(position);
        else {
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath == "") return;

            try {
                // The flag is raised before setStream, so the ACTION_WALLPAPER_CHANGED broadcast
                // that follows shows the success toast. It is lowered on failure so a later,
                // unrelated change shows none.
                wallpaperChangePending = true;
                InputStream wallpaperStream = getResources().getAssets().open(photoAssetPath);
                try {
                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                } finally {
                    wallpaperStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperChangePending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends an intent to set the wallpaper. If this functionality isn't available, uses the internal
     * {@link com.garvalio.ghetto.wallpapers.WallpaperHelper} class as a fallback.
     *
     * @param position Index of the wallpaper image to set
     */
    private void sendSetWallpaperIntent(int position) {
        if (!canSetWallpaper) return;

        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath == "") return;

        // Set the resource as the wallpaper
        Uri uri = copyWallpaperToPictures(position, canSetWallpaper);
        Uri fileUri = findOrInsertMediaUri(this, new File(uri.getPath()));
        if (fileUri != null) {
            Intent viewIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            viewIntent.setDataAndType(fileUri, "image/*");
            viewIntent.putExtra("mimeType", "image/*");
            // This grants the chosen app access to the content Uri for this intent only.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(viewIntent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooserIntent);

            } catch (ActivityNotFoundException e) {

                // Couldn't resolve the Intent for the set wallpaper action;
                // fall back to WallpaperHelper if available, else to WallpaperManager
                if (WallpaperHelper.isAvailable()) {
                    WallpaperHelper.launch(this);
                    return;
                }

                // Try to set the wallpaper using the WallpaperManager
                try {
                    if (photoAssetPath != "") {
                        try {
                            // Same flag rule as the direct path in applyWallpaper. The chooser
                            // launch above never sets the flag, so a change made through another
                            // app gives no toast.
                            wallpaperChangePending = true;
                            InputStream wallpaperStream = getResources().getAssets().open(photoAssetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(wallpaperStream);
                            } finally {
                                wallpaperStream.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException io) {
                            wallpaperChangePending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException ee) { /* ok nope give up */ }
            }
        }
    }


    /**
     * Opens the detail activity for the photo at the given index.
     *
     * @param index The index of the photo that was clicked
     */
    @Override
    public final void openPhotoDetail(int index) {
        Class<?> galleryClass;
        Intent contentIntent;

        try {
            // The class is resolved by name at runtime. If it is absent, a tap does nothing
            // instead of failing.
            galleryClass = Class.forName("com.garvalio.ghetto.wallpapers.Gallery158252_Content");
            contentIntent = new Intent(this, galleryClass);
            // If the detail activity is already in the back stack, the activities above it are
            // cleared and it is reused.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", index);
            ActivityLauncher.launch(this, contentIntent);
        } catch (ClassNotFoundException cnfe) {
            // detail activity not present; nothing to open
        }
    }


    // ----------------------------------------------------------------
    // Activity overrides
    // ----------------------------------------------------------------

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158252_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isFeatureEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /*
     *
     * Activity life cycle
     *
     */

    /**
     * The onCreate() method handles initial application state. It inflates user interface
     * elements and configures field objects.
     *
     * @param savedInstanceState saved instance state, or null
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper broadcast receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is unregistered in onDestroy. The field initializer has already created it
        // before onCreate runs.
        registerReceiver(wallpaperChangeReceiver, filter);

        // Settings load once per instance; -1 means not yet loaded.
        if (configId == -1) configId = SettingsLoader.load(this);

        setToolbarTitle(R.string.Gallery158252_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            
                columnCount = display.getWidth() / thumbnailSize;
                // This compares the truncated column count with the exact quotient. For 1080x1920
                // both are 3, so there is no extra column. In landscape, 1920/360 = 5 < 5.33 gives
                // 6 columns of 320.
                if (columnCount < (double) display.getWidth() / thumbnailSize)
                    columnCount++;
                thumbnailSize = display.getWidth() / columnCount;
                
            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so a grid with columnCount columns is used. Mode 0 and
            // unknown values fall back to a single-column list.
            switch (layoutMode) {
                case (0):
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case (1):
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // pass context and data to the custom adapter
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            // Grid spacing is added only in grid mode.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));

            // Set the photo adapter to the RecyclerView
            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /*
    Layout Management
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item ID carries the adapter position and the group ID selects the action, as added
        // in onCreateContextMenu: 1 sets the wallpaper, 3 shares.
        final int position = item.getItemId();

        // A holder without a current adapter position gives NO_POSITION (-1), which is handed to
        // super.
        if (item.getItemId() != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case (1):
                    if (!canSetWallpaper) return true;
                    requestCode = 2;
                    // The position is kept because the permission result arrives later, in
                    // onRequestPermissionsResult.
                    pendingItemId = position;

                    // Get the permission status
                    int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

                        // check whether to explain why the permission is needed before asking for it
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String builderMessage = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery158252.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                            break;
                                    }
                                }
                            };

                            // Display a dialog with rationale.
                            new AlertDialog.Builder(this).setMessage(builderMessage)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        applyWallpaper(pendingItemId);
                    }
                    return true;
                // Group 2 gets no menu entry from the shown holder; it is consumed without action.
                case (2):
                    return true;
                case (3):
                    if (!canShare) return true;
                    Intent intentForShareAction = null;
                    if (canShare) {

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String photoAssetPath = getPhotoAssetPath(item.getItemId());
                        if (photoAssetPath != "") {
                            // Sharing points at the asset through the app's FileAssetProvider
                            // authority, with no copy to storage. The type is always image/jpeg
                            // whatever the file's extension.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garvalio.ghetto.wallpapers.provider.FileAssetProvider/" + photoAssetPath));
                            intentForShareAction = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        }
                    }

                    if (intentForShareAction != null) startActivity(intentForShareAction);
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Callback event handler for the wallpaper change broadcast receiver.
     * Used to determine if a wallpaper change operation has the focus (is active); if so,
     * shows a toast to notify the user of the event.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only changes this activity started produce the toast. Clearing the flag limits it to
            // one toast per request.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    /**
     * Receiver that handles wallpaper changes after the desired image is set
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, apply the selected wallpaper
                    applyWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Adapter class used to wrap image data and display it inside
     * a RecyclerView
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery158252_photo_index_files;
        private int thumbnailWidth;
        private PhotoClickListener clickListener;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailWidth = thumbnailSize;
            this.clickListener = clickListener;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public final int getItemCount() {
            // The count comes from the thumbnail array, Gallery158252_photo_index_files.
            return photoFiles.length;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder == null || photoHolder.thumbnail == null) return;
            // This uses the same path form as getPhotoAssetPath, so a thumbnail and its full image
            // resolve to matching asset folders.
            String imagePath = "Gallery158252/gallery_" + 0 + "/" + photoFiles[position];
            ImageLoadTask imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, imagePath);

            // Store the image path in the tag, so a later load can tell
            // whether it still belongs to this ImageView
            photoHolder.thumbnail.setTag(imagePath);

            // Fetch the thumbnail from the cache; the load task handles it when it isn't ready yet
            BitmapDrawable bitmapDrawable = imageCache.getDrawable(imagePath, imageLoadTask);
            if (bitmapDrawable != null) {
                photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                // Clearing the tag after a cache hit means no load task's path matches this view
                // any more.
                photoHolder.thumbnail.setTag(null);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbnailWidth, clickListener);
        }

        /**
         * Holds the thumbnail view of one photo and handles its clicks and context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbnailWidth, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context menu is attached only when at least one of its actions can appear.
                if (canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = view.findViewById(R.id.thumbnail);
                // Thumbnails are square, thumbnailWidth on each side.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth));
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) clickListener.openPhotoDetail(getAdapterPosition());
            }


            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // These group IDs must match the cases in onContextItemSelected. The item ID is
                // the adapter position.
                if (canSetWallpaper) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
