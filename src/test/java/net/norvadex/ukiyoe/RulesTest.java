/*
 * Checks the app's rules one at a time, mostly without going through the UI. It covers how config
 * fields from the test server are applied or ignored, how wallpaper and category API URLs are
 * built, and when action interstitials and the review invitation are due. It also covers how loop
 * lists wrap and how thumbnails are split into pages. Tests that edit the server's config work on
 * data that the @Before method copies and the @After method puts back; @After also resets the
 * static wallpaperNum.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

import net.norvadex.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestCase {
    /**
     * A copy of server.data taken before each test, so any property a test changes is undone
     * before the next one.
     */
    private Properties serverData;

    @Before
    public void keepTheServersData() {
        // clone gives a separate Properties object, so the edits made in a test don't reach this
        // copy.
        serverData = (Properties) server.data.clone();
    }

    @After
    public void restoreTheServersData() {
        // Clearing before putAll also drops keys that a test added, not only the ones it changed.
        // wallpaperNum is static and is reset to 200, the count the other tests expect.
        server.data.clear();
        server.data.putAll(serverData);
        WallpaperData.wallpaperNum = 200;
    }

    @Test
    public void aBlankConfigFieldKeepsItsDefaultAndAnHtmlAnswerIsIgnored() {
        // A blank intersAdFrequency leaves the value already in Globals (here 7), while
        // reviewCount from the same answer is applied.
        Globals.actionIntersAdFrequency = 7;
        server.data.setProperty("intersAdFrequency", "");
        server.data.setProperty("reviewCount", "9");
        launchMain();
        assertEquals(7, Globals.actionIntersAdFrequency);
        assertEquals(9, Globals.reviewAlertShowActionCount);

        WallpaperData.wallpaperNum = 1008;
        // With an HTML body in place of a number, wallpaperNum must keep the 1008 set just before.
        server.data.setProperty("wallpaperStartId", "<html><body>Error</body></html>");
        // mainPager is cleared so the wait below sees the second launch build its own pager.
        Gallery.mainPager = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Gallery.mainPager != null);
        assertEquals(1008, WallpaperData.wallpaperNum);
        assertEquals(9, Globals.reviewAlertShowActionCount);
    }

    @Test
    public void aConfigThatCannotBeReadOrReachedStillStartsTheGallery() {
        // reviewCount is preset to 4 so that the server's 9, which comes after the unreadable
        // intersAdMax, is shown not to be applied.
        Globals.reviewAlertShowActionCount = 4;
        server.data.setProperty("intersAdFrequency", "5");
        server.data.setProperty("intersAdMax", "many");
        server.data.setProperty("reviewCount", "9");
        launchMain();
        // The fields before the one that can't be read are applied; the rest keep theirs.
        assertEquals(5, Globals.actionIntersAdFrequency);
        assertEquals(4, Globals.reviewAlertShowActionCount);

        // With config.path pointing elsewhere the config can't be reached, and the test passes
        // only if a pager is still built.
        server.data.setProperty("config.path", "/moved");
        Gallery.mainPager = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Gallery.mainPager != null);
    }

    @Test
    public void wallpaperUrlsUseTheScreensSizeDirectory() {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperData wallpaperData = new WallpaperData();
        WallpaperData.storageUrl = "http://storage/";
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(42, 201));
        // Each pair is a qualifier string for the emulated screen and the size directory expected
        // in the URL. Density-only screens use the density name, and the large screens use a
        // resolution folder.
        String[][] screens = {
            {"mdpi", "mdpi/"}, {"hdpi", "hdpi/"}, {"xhdpi", "xhdpi/"}, {"xxhdpi", "xxhdpi/"}, {"xxxhdpi", "xxxhdpi/"},
            {"sw600dp-w600dp-h960dp-mdpi", "1200_1920/"}, {"sw720dp-w800dp-h1280dp-mdpi", "1600_2560/"},
        };
        // The last qualifier set in the loop stays in effect, which is why the fallback check
        // after the loop expects 1600_2560.
        for (String[] screen : screens) {
            RuntimeEnvironment.setQualifiers(screen[0]);
            // init is called again after each qualifier change, so the directory is picked from
            // the screen in effect at init.
            wallpaperData.init(context);
            assertEquals("http://storage/" + screen[1] + "wallpaper/wallpaper42.jpg", wallpaperData.getUrl(context, ids, 0, false));
            // The thumb flag switches both the folder and the file name, turning
            // wallpaper/wallpaper42.jpg into thumb/wallpaper42_thumb.jpg.
            assertEquals("http://storage/" + screen[1] + "thumb/wallpaper42_thumb.jpg", wallpaperData.getUrl(context, ids, 0, true));
        }
        // An id past the wallpapers falls back to the first.
        assertEquals("http://storage/1600_2560/wallpaper/wallpaper1.jpg", wallpaperData.getUrl(context, ids, 1, false));
    }

    @Test
    public void categoryApiUrlsCarryTheServersCategoryIds() {
        WallpaperData wallpaperData = new WallpaperData();
        wallpaperData.init(RuntimeEnvironment.getApplication());
        // categoryApiUrl is assigned after init, so this base is the one the URLs below carry.
        WallpaperData.categoryApiUrl = "http://api/category";

        // For popular the id passed plays no part in the query. Sub category ids are not passed
        // through but mapped to the server's own ids, so 28 gives 1.
        assertEquals("http://api/category?popular=1", wallpaperData.getCategoryApiUrl(true, 4));
        assertEquals("http://api/category?category=1", wallpaperData.getCategoryApiUrl(false, 1));
        assertEquals("http://api/category?category=16", wallpaperData.getCategoryApiUrl(false, 7));
        assertEquals("http://api/category?category=10", wallpaperData.getCategoryApiUrl(false, 8));
        assertEquals("http://api/category?category=15", wallpaperData.getCategoryApiUrl(false, 27));
        assertEquals("http://api/category?category=1", wallpaperData.getCategoryApiUrl(false, 28));
        assertTrue(wallpaperData.needConnectionForCategoryApi(false, 27));
        // Main category 3 is built locally, as ThumbnailTest shows, so it needs no connection,
        // while sub category 27 does.
        assertFalse(wallpaperData.needConnectionForCategoryApi(true, 3));
    }

    @Test
    public void actionInterstitialsComeAtTheFrequencyUntilTheCap() {
        Context context = RuntimeEnvironment.getApplication();
        // initActionCount runs first so the counter starts from its stored value; the frequency
        // and cap are set after it.
        Globals.initActionCount(context);
        Globals.actionIntersAdFrequency = 3;
        Globals.actionIntersAdMax = 2;
        List<Integer> shownAt = new ArrayList<>();
        // At frequency 3 the nine actions would be due at 3, 6 and 9. The test raises
        // actionIntersAdDisplayedCount itself after each showing, so the cap of 2 stops the one at
        // 9.
        for (int action = 1; action <= 9; action++) {
            Globals.addActionCount(context);
            if (Globals.showIntersByAction()) {
                shownAt.add(action);
                Globals.actionIntersAdDisplayedCount++;
            }
        }
        assertEquals(Arrays.asList(3, 6), shownAt);

        // The count is kept across launches.
        Globals.actionIntersAdMax = 0;
        Globals.initActionCount(context);
        assertEquals(9, Globals.getActionCount());
        assertTrue(Globals.showIntersByAction());
    }

    @Test
    public void theReviewInvitationIsDueAtTheExactCountOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Globals.reviewAlertShowActionCount = 3;
        ReviewInduction.init(activity);

        ReviewInduction.addCount();
        ReviewInduction.addCount();
        // Two counts are below the threshold of 3; the third reaches it exactly.
        assertFalse(ReviewInduction.isTimesToDisplay());
        ReviewInduction.addCount();
        assertTrue(ReviewInduction.isTimesToDisplay());

        // Once shown, the invitation is marked visited, and a fourth count no longer makes it due.
        ReviewInduction.show(activity, activity);
        assertTrue(ReviewInduction.isVisited());
        ReviewInduction.addCount();
        assertFalse(ReviewInduction.isTimesToDisplay());
    }

    @Test
    public void loopListsStartAtTheIndexAndWrap() {
        List<Integer> list = Arrays.asList(1, 2, 3, 4);
        // The list is rotated so the element at the index comes first: index 2 of [1, 2, 3, 4]
        // gives [3, 4, 1, 2], and index 0 keeps the order.
        assertEquals(Arrays.asList(3, 4, 1, 2), Utils.getLoopIntegerList(list, 2));
        assertEquals(list, Utils.getLoopIntegerList(list, 0));
        assertEquals(Arrays.asList(4, 1, 2, 3), Utils.getLoopIntegerList(list, 3));
    }

    @Test
    public void thumbnailPagesHoldNineAndTheLastTheRest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each pair is a list size and the page count expected for it: nine ids per page rounded
        // up, so 9 gives 1, 10 gives 2, 20 gives 3 and 0 gives 0.
        int[][] pagesBySize = {{0, 0}, {1, 1}, {9, 1}, {10, 2}, {20, 3}};
        for (int[] pages : pagesBySize) {
            ArrayList<Integer> ids = Utils.getArrayListByRange(1, pages[0]);
            assertEquals(pages[1], new ThumbnailPagerAdapter(null, activity, activity, ids, false).getCount());
        }

        // Ids 101 to 120 are 20 ids, so the third page, at index 2, holds the two left after 18:
        // 119 and 120.
        ThumbnailPagerAdapter adapter = new ThumbnailPagerAdapter(null, activity, activity, Utils.getArrayListByRange(101, 120), false);
        GridView third = (GridView) adapter.instantiateItem(new FrameLayout(activity), 2);
        assertEquals(2, third.getAdapter().getCount());
        assertEquals(119, third.getAdapter().getItem(0));
        assertEquals(120, third.getAdapter().getItem(1));
    }
}
