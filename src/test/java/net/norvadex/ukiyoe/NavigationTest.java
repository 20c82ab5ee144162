/*
 * Exercises the main screen's action buttons. These are favourite toggling and its persistence
 * across recreation, saving to the public Pictures album, sharing through a chooser with a content
 * URI, and setting the system wallpaper after a confirm dialog. The tests also cover the checks
 * that refuse these actions while the image loads or storage is missing. Results are read from
 * toasts, the favourites row's alpha, the thumbnail screen opened through ThumbnailTest's helpers,
 * the album directory on the shadowed external storage, and the shadow WallpaperManager.
 */
package net.norvadex.ukiyoe;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestCase {

    /**
     * Returns the alpha of the favourites row title, which the tests expect to be 255 when
     * favourites exist and 128 when there are none.
     */
    private static int favoritesRowAlpha(MainActivity activity) {
        ListView list = activity.findViewById(R.id.category_list);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        return Color.alpha(title.getCurrentTextColor());
    }

    /** The pictures stored in the album of the given name. */
    private static File[] album(String name) {
        // listFiles returns null when the album directory doesn't exist yet; that is mapped to an
        // empty array, so a missing album counts as zero pictures.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).listFiles();
        return files == null ? new File[0] : files;
    }

    private static Bitmap decode(String path) throws Exception {
        // Reads the whole file and decodes it in memory, so the saved file must be a complete
        // image for the bitmap comparison to pass.
        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void aFavoriteIsToggledShownListedAndKeptAcrossRestarts() {
        ActivityController<MainActivity> controller = launchMain();
        MainActivity activity = controller.get();
        int id = Gallery.mainPager.getImageId();

        click(activity, R.id.button_favorite);
        assertEquals("Added to favorites", latestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_favorite).getVisibility());
        assertEquals(255, favoritesRowAlpha(activity));
        // Main category 1 on the thumbnail screen lists the favourites, and the id just added must
        // come first.
        assertEquals(id, (int) ThumbnailTest.shownIds(ThumbnailTest.openCategory(true, 1)).get(0));

        click(activity, R.id.button_favorite);
        assertEquals("Removed from favorites", latestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_favorite).getVisibility());
        assertEquals(128, favoritesRowAlpha(activity));

        click(activity, R.id.button_favorite);
        // Favouriting again before recreate means the restart must bring back a favourite, checked
        // both through WallpaperData and through the row's alpha.
        controller.recreate();
        // Recreate builds a new pager, so the test waits until it has loaded before reading the
        // new activity.
        waitFor(() -> isLoaded(Gallery.mainPager));
        assertTrue(new WallpaperData().isFavorite(controller.get(), id));
        assertEquals(255, favoritesRowAlpha(controller.get()));
    }

    @Test
    public void saveStoresTheImageAndListsItAsSaved() throws Exception {
        MainActivity activity = launchMain().get();
        int id = Gallery.mainPager.getImageId();

        // Without the storage permission, the save writes nothing and asks for the permission
        // instead.
        click(activity, R.id.button_save);
        assertEquals(0, album("Ukiyo-e Wallpapers").length);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grantStorage();
        click(activity, R.id.button_save);
        assertEquals("Saved", latestToast());
        File[] saved = album("Ukiyo-e Wallpapers");
        assertEquals(1, saved.length);
        // The stored file must decode to the shown wallpaper, and main category 2 must list it
        // first as saved.
        assertWallpaper(id, decode(saved[0].getPath()));
        assertEquals(id, (int) ThumbnailTest.shownIds(ThumbnailTest.openCategory(true, 2)).get(0));
    }

    @Test
    public void aSaveThatFailsSaysSoAndNeitherListsNorCountsIt() throws Exception {
        MainActivity activity = launchMain().get();
        grantStorage();
        // saveCount is captured first so the test can show that a failed save leaves the counter
        // unchanged.
        int saves = Globals.saveCount;
        // A file stands where the album would be made.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // createNewFile returns true only if nothing existed at that path, so the test starts from
        // a plain file occupying the album's place.
        assertTrue(new File(pictures, "Ukiyo-e Wallpapers").createNewFile());

        click(activity, R.id.button_save);
        assertEquals("Could not save the image", latestToast());
        // The failure must be reported and must not leave anything marked as saved or counted.
        assertFalse(new WallpaperData().isExistsSaved());
        assertEquals(saves, Globals.saveCount);
    }

    @Test
    public void shareOpensAChooserWithTheImageAsAContentUri() throws Exception {
        MainActivity activity = launchMain().get();
        int id = Gallery.mainPager.getImageId();

        click(activity, R.id.button_share);
        // Before the permission is granted, the share click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        grantStorage();
        click(activity, R.id.button_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Android wallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Android wallpaper by Ukiyo-e Wallpapers https://play.google.com/store/apps/details?id=net.norvadex.ukiyoe",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI, not a file path, and the query below resolves it through
        // the content resolver.
        assertEquals(ContentResolver.SCHEME_CONTENT, image.getScheme());

        // try-with-resources closes the cursor; the row's TITLE column must hold the album name
        // with the shared suffix.
        try (Cursor row = activity.getContentResolver().query(image, new String[] {MediaStore.Images.Media.TITLE}, null, null, null)) {
            row.moveToFirst();
            assertEquals("Ukiyo-e Wallpapers (Shared)", row.getString(0));
        }
        // The image behind the URI must decode to the current wallpaper.
        assertWallpaper(id, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(image)));
    }

    @Test
    public void setWallpaperAsksThenSetsTheImageAndSavesACopy() {
        MainActivity activity = launchMain().get();
        int id = Gallery.mainPager.getImageId();
        grantStorage();

        click(activity, R.id.button_wallpaper_set);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Nothing is set until the dialog's positive button is pressed; idleFor(100) then lets the
        // work finish before the shadow's bitmap is read.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertWallpaper(id, wallpaper);
        assertEquals("Wallpaper set", latestToast());
        // Setting the wallpaper also stores exactly one copy in the album.
        assertEquals(1, album("Ukiyo-e Wallpapers").length);
    }

    @Test
    public void theImageActionsWaitForTheImageAndNeedStorage() {
        MainActivity activity = launchMain().get();
        grantStorage();
        int[] actions = {R.id.button_share, R.id.button_wallpaper_set, R.id.button_save};

        for (int action : actions) {
            // A page that is not yet shown starts to load.
            Gallery.mainPager.getViewPager().setCurrentItem(Gallery.mainPager.getViewPager().getCurrentItem() + 3);
            assertFalse(Gallery.mainPager.getPagerAdapter().isLoadedImageView());
            activity.findViewById(action).performClick();
            assertEquals("Still loading", latestToast());
        }

        // A loaded page is ready while the page after it, which the pager builds then, loads.
        ViewPager pager = Gallery.mainPager.getViewPager();
        // Each child the pager holds now must show a drawable before the step below, which moves
        // without animation onto one of these loaded pages.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) return false;
            }
            return true;
        });
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        click(activity, R.id.button_save);
        assertEquals("Saved", latestToast());

        // With the storage state set to MEDIA_REMOVED, every action is refused with the same
        // toast, starts no activity and opens no dialog, even though the permission is still
        // granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        for (int action : actions) {
            click(activity, action);
            assertEquals("Storage is required", latestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
