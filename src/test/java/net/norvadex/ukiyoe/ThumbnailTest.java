/*
 * Opens the thumbnail screen for main and sub categories and checks the ids on each grid page
 * against the test server's data file. It also checks the page toasts, the favourite markers, the
 * first-visit tutorial, and the hand-off from a thumbnail to the category screen's looping pager.
 * NavigationTest also calls the static openCategory and shownIds helpers to read the favourites
 * and saved lists.
 */
package net.norvadex.ukiyoe;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.uphyca.android.loopviewpager.LoopViewPager;

import net.norvadex.stub.WallpaperApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThumbnailTest extends AppTestCase {

    /**
     * Builds the activity from an intent carrying the category extras, then waits until the pager
     * has an adapter so its grid pages can be read.
     */
    static ThumbnailActivity openCategory(boolean isMainCategory, int categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThumbnailActivity.class)
                .putExtra("isMainCategory", isMainCategory)
                .putExtra("categoryId", categoryId);
        ThumbnailActivity activity = Robolectric.buildActivity(ThumbnailActivity.class, intent).setup().get();
        LoopViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        return activity;
    }

    /** The wallpaper ids on the grid page that shows. */
    static List<Integer> shownIds(ThumbnailActivity activity) {
        // Reads ids from the grid's adapter rather than its child views, so every cell of the page
        // counts whether or not it is laid out.
        GridView grid = (GridView) currentPage(activity.findViewById(R.id.pager));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add((Integer) grid.getAdapter().getItem(i));
        return ids;
    }

    private static List<Integer> serverIds(String key) throws Exception {
        Properties data = new Properties();
        // Reads the server's data file directly, so the expected ids come from the same source the
        // server answers from.
        try (Reader reader = new FileReader(WallpaperApiServer.DATA_FILE)) {
            data.load(reader);
        }
        List<Integer> ids = new ArrayList<>();
        // Entries are split on a comma and a space, and ids above 200 are dropped to match the 200
        // wallpapers the launch configures.
        for (String id : data.getProperty(key).split(", ")) {
            if (Integer.parseInt(id) <= 200) ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    @Test
    public void aSubCategoryShowsTheServersIdsNewestFirstNineAPage() throws Exception {
        launchMain();
        // 196 is favourited before the category opens; the marker checks below rely on it being
        // the first id shown.
        new WallpaperData().addFavorite(RuntimeEnvironment.getApplication(), 196);

        // Katsushika Hokusai, the 8th sub category, is server category 10.
        ThumbnailActivity activity = openCategory(false, 8);
        List<Integer> expected = serverIds("category.10");
        Collections.sort(expected, Collections.reverseOrder());
        // The server ids are sorted highest first and the first page must hold the first nine,
        // with a toast giving page 1 of 3.
        assertEquals(expected.subList(0, 9), shownIds(activity));
        assertEquals("1 / 3", latestToast());

        GridView grid = (GridView) currentPage(activity.findViewById(R.id.pager));
        // The image arrives asynchronously, so the wait polls until cell 1 has a drawable before
        // its bitmap is compared.
        waitFor(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
        assertWallpaper(expected.get(1), ((GlideBitmapDrawable) ((ImageView) grid.getChildAt(1).findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.favorite_icon).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.favorite_icon).getVisibility());

        swipe(activity.findViewById(R.id.pager), false);
        // A backward swipe from page 1 wraps to the last page, which holds the 19th and 20th
        // sorted ids, the ones left after two full pages.
        assertEquals(expected.subList(18, 20), shownIds(activity));
        assertEquals("3 / 3", latestToast());

        click(activity, R.id.button_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popularKeepsTheServersOrderAndLatestIsBuiltLocally() throws Exception {
        launchMain();
        // Popular keeps the server's order unsorted, while main category 3 lists ids counting down
        // from 200; the toast after it must report 20 pages.
        assertEquals(serverIds("popular").subList(0, 9), shownIds(openCategory(true, 4)));
        assertEquals(Arrays.asList(200, 199, 198, 197, 196, 195, 194, 193, 192), shownIds(openCategory(true, 3)));
        assertEquals("1 / 20", latestToast());
    }

    @Test
    public void theThumbnailTutorialShowsOnTheFirstVisitOnly() {
        launchMain();
        ThumbnailActivity activity = openCategory(true, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial).getVisibility());
        click(activity, R.id.tutorial_button);
        idleFor(600);
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial).getVisibility());
        // The second openCategory builds a new activity, and the tutorial must stay hidden there
        // after the first visit dismissed it.
        assertEquals(View.GONE, openCategory(true, 5).findViewById(R.id.tutorial).getVisibility());
    }

    @Test
    public void aThumbnailOpensTheCategoryScreenOnItsImage() {
        launchMain();
        ThumbnailActivity thumbnails = openCategory(true, 3);
        GridView grid = (GridView) currentPage(thumbnails.findViewById(R.id.pager));
        // Cell 4 on the first page of this list, which runs 200 down to 192, is 196, the image the
        // category screen opens on below.
        grid.getChildAt(4).findViewById(R.id.button).performClick();
        Intent intent = shadowOf(thumbnails).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        // A cell that the grid hands back for another position opens that position's image.
        grid.getAdapter().getView(5, grid.getChildAt(4), grid).findViewById(R.id.button).performClick();
        assertEquals(5, shadowOf(thumbnails).getNextStartedActivity().getIntExtra("imageIndex", -1));

        // The intent from the first click builds the category screen, and the wait covers both the
        // static categoryPager being set and its image being loaded.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        waitFor(() -> Gallery.categoryPager != null && isLoaded(Gallery.categoryPager));
        assertEquals(196, Gallery.categoryPager.getImageId());
        assertWallpaper(196, shownPicture(Gallery.categoryPager));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation).getVisibility());

        // The pager loops over the whole category, starting at the tapped image.
        swipe(Gallery.categoryPager.getViewPager(), false);
        // A backward swipe from 196 reaches 197, the id before it in the list, and two forward
        // swipes then reach 195.
        assertEquals(197, Gallery.categoryPager.getImageId());
        swipe(Gallery.categoryPager.getViewPager(), true);
        swipe(Gallery.categoryPager.getViewPager(), true);
        assertEquals(195, Gallery.categoryPager.getImageId());

        // The back button must finish the category screen.
        click(activity, R.id.button_back);
        assertTrue(activity.isFinishing());
    }
}
