/*
 * Runs the app end to end under Robolectric. Tests launch the grid through AppStart, tap or
 * long-press thumbnails, and pick context-menu items through choose. They then check the results:
 * shown bitmaps, started intents, provider streams, files copied to the public Pictures folder,
 * permission requests and toasts. Expected content is read straight from src/main/assets, so the
 * working directory must be the project root. The file-name checks assume each test starts with no
 * earlier copies.
 */
package com.garvalio.ghetto.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * What the app does, run through the app itself in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsEachThumbnailInAGrid() throws Exception {
        // launchGrid returns once every visible thumbnail has a drawable, or after five seconds of
        // trying.
        Gallery158252 grid = AppStart.launchGrid();
        assertEquals(grid.getString(R.string.Gallery158252_activity_title), grid.getActionBar().getTitle());
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        String[] thumbnails = grid.getResources().getStringArray(R.array.Gallery158252_photo_index_files);
        // Equal counts mean every cell is laid out at once, so the index must be small enough to
        // fit on one screen.
        assertEquals(thumbnails.length, recycler.getChildCount());
        // The i-th child is checked against the i-th index file, so cells must follow the array's
        // order.
        for (int i = 0; i < thumbnails.length; i++)
            assertShows(asset(thumbnails[i]), recycler.getChildAt(i).findViewById(R.id.thumbnail));
    }

    @Test
    public void loadLeavesAViewThatWasGivenAnotherPath() throws Exception {
        ImageView view = new ImageView(app);
        // The tag names another photo than the task loads, so onPostExecute must leave the view
        // empty.
        view.setTag(path("photo_2.jpg"));
        ImageLoadTask task = new ImageLoadTask(view, path("photo_1.jpg"));
        task.execute();
        AppStart.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // This confirms the null drawable below comes from the skipped update and not from a task
        // that never finished.
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertNull(view.getDrawable());
    }

    @Test
    public void tapOpensThePhotoAndUpReturnsToTheGrid() throws Exception {
        Gallery158252 grid = AppStart.launchGrid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // The click only records an intent; AppStart.start builds the detail screen from it, as
        // the platform would.
        Gallery158252_Content detail = (Gallery158252_Content) AppStart.start(shadowOf(grid).getNextStartedActivity());
        ImageView photo = detail.findViewById(R.id.photo);
        AppStart.waitUntil(() -> photo.getDrawable() != null);
        // Tapping position 1 must show full photo 1, so thumbnails and full photos must share
        // positions.
        assertShows(assetBytes(1), photo);

        // clickMenuItem returns true only if the base class handled home, which needs a reachable
        // parent.
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        assertEquals(Gallery158252.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Up starts the grid with CLEAR_TOP and finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareHandsOverThePhotoThroughTheProvider() throws Exception {
        Gallery158252 grid = AppStart.launchGrid();
        choose(grid, 2, R.string.photo_context_menu_share);
        // The started intent is a chooser, and the SEND intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        ContentResolver resolver = app.getContentResolver();
        // The stream goes through FileAssetProvider, so its bytes must equal the asset file
        // exactly.
        try (InputStream in = resolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(assetBytes(2), in.readAllBytes());
        }
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(
                "content://com.garvalio.ghetto.wallpapers.provider.FileAssetProvider/" + path("none.jpg"))));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
        // Granting before launch lets the wallpaper action proceed without a request.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery158252 grid = AppStart.launchGrid();
        choose(grid, 3, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(assetBytes(3), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        Intent attach = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data is a MediaStore row: EXTERNAL_CONTENT_URI, then "/" and the row id.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // The first insert's DATA column must name the copied file, which ties the row to the
        // copy.
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void rationaleLeadsToTheRequestAndItsGrantAppliesThePhoto() throws Exception {
        // With a rationale due and no grant, the app must explain before it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery158252 grid = AppStart.launchGrid();
        choose(grid, 1, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(grid).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(STORAGE);
        // The result is delivered by hand with the same request code 2, after the grant, so the
        // permission state matches the result passed in.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Photo 1, chosen before the request, must still be the one applied once the grant
        // arrives.
        assertArrayEquals(assetBytes(1), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
    }

    @Test
    public void aSecondSetTakesTheNextFreeName() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery158252 grid = AppStart.launchGrid();
        choose(grid, 0, R.string.photo_context_menu_wallpaper);
        choose(grid, 4, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(assetBytes(0), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        // The second copy doesn't overwrite the first: it takes suffix 1, so wallpaper.jpg keeps
        // photo 0.
        assertArrayEquals(assetBytes(4), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withNoSetAsAppWallpaperManagerSetsItAndItsBroadcastToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, the set-as chooser finds no handler, so the app must fall
        // back to WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery158252 grid = AppStart.launchGrid();
        choose(grid, 5, R.string.photo_context_menu_wallpaper);
        assertShows(assetBytes(5), shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // A condition that is never true makes waitUntil idle the looper for the full five
        // seconds, so any delayed toast has time to appear.
        AppStart.waitUntil(() -> false);
        // Two broadcasts but one toast: the app must react to the change only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** Long-presses the thumbnail at position and picks the context menu's item with the given title. */
    private static void choose(Gallery158252 grid, int position, int titleId) {
        // performLongClick returns true only if a listener consumed the press, which is what opens
        // the menu.
        assertTrue(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        Adapter items = shadowOf(menu).getAdapter();
        // Items are MenuItems matched by title; each match is clicked, so titles are assumed
        // unique.
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItem(i)).getTitle().equals(grid.getString(titleId))) shadowOf(menu).clickOnItem(i);
        // Idling runs whatever the chosen item posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShows(byte[] photo, ImageView view) {
        assertShows(photo, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static void assertShows(byte[] photo, Bitmap shown) {
        // sameAs compares size, config and every pixel against the asset decoded with
        // BitmapFactory.
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
    }

    /** The bytes of the full photo at position of Gallery158252_photo_files. */
    private byte[] assetBytes(int position) throws IOException {
        // Positions index the full photos, not the thumbnail files.
        return asset(app.getResources().getStringArray(R.array.Gallery158252_photo_files)[position]);
    }

    private static byte[] asset(String file) throws IOException {
        // The relative path resolves against the working directory.
        return Files.readAllBytes(new File("src/main/assets/" + path(file)).toPath());
    }

    private static File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ghetto Wallpapers/" + name);
    }

    private static String path(String file) {
        // This is the same prefix the detail screen puts before each file name.
        return "Gallery158252/gallery_0/" + file;
    }
}
