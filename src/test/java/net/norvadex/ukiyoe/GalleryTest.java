/*
 * Drives the main screen's gallery pager with simulated taps, swipes and clicks. It checks that a
 * tap hides or shows the category button, navigation bar and ad together, and that paging wraps
 * around at both ends. It also checks that the category menu slides the gallery aside, lists its
 * rows, and starts the thumbnail screen with the right extras. Both tests start from launchMain in
 * the shared base class and read the pager through the static Gallery.mainPager, so they depend on
 * that field being set by the launch.
 */
package net.norvadex.ukiyoe;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.uphyca.android.loopviewpager.LoopViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestCase {

    /**
     * Checks that the three views of the overlay interface share one visibility, so a change that
     * hides only some of them fails here.
     */
    private static void assertInterface(MainActivity activity, int visibility) {
        for (int id : new int[] {R.id.button_category, R.id.navigation, R.id.ad}) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void pagesLoopAndATapTogglesTheInterfaceOrClosesTheMenu() {
        MainActivity activity = launchMain().get();
        LoopViewPager pager = Gallery.mainPager.getViewPager();
        // The page count is read before any paging so the wrap-around check can expect index count
        // - 1 after one backward swipe from the first page.
        int count = Gallery.mainPager.getPagerAdapter().getCount();

        // The first tap hides the interface with INVISIBLE rather than GONE, and the second brings
        // it back, so a tap toggles and does not only hide.
        tap(pager);
        assertInterface(activity, View.INVISIBLE);
        tap(pager);
        assertInterface(activity, View.VISIBLE);

        // Past the first page comes the last; a settled page brings the interface back.
        tap(pager);
        // A swipe with false goes backward: from index 0 the loop pager must land on count - 1
        // (for example 199 with 200 pages). The interface hidden by the tap just before must be
        // visible again once the page settles.
        swipe(pager, false);
        assertEquals(count - 1, pager.getCurrentItem());
        assertInterface(activity, View.VISIBLE);
        // Swiping forward from the last page wraps back to index 0, which proves the loop in both
        // directions.
        swipe(pager, true);
        assertEquals(0, pager.getCurrentItem());

        // While the menu is open, a tap on the pager closes it instead of toggling the interface,
        // so the interface stays VISIBLE afterwards.
        click(activity, R.id.button_category);
        assertTrue(CategoryMenu.isOpen);
        tap(pager);
        assertFalse(CategoryMenu.isOpen);
        assertInterface(activity, View.VISIBLE);
    }

    @Test
    public void theCategoryMenuSlidesAsideAndItsRowsOpenTheirCategories() {
        MainActivity activity = launchMain().get();
        // The scroll offset is only checked after drawFrame, so the test expects the slide to have
        // been applied by the time a frame is drawn.
        View gallery = activity.findViewById(R.id.gallery_container);
        ListView list = activity.findViewById(R.id.category_list);

        click(activity, R.id.button_category);
        drawFrame(gallery);
        // A negative scrollX shifts the gallery's content to the right, uncovering space at its
        // left edge.
        assertTrue(gallery.getScrollX() < 0);

        ListAdapter rows = list.getAdapter();
        // The list must have exactly 32 rows, and every row must have an icon drawable.
        assertEquals(32, rows.getCount());
        for (int position = 0; position < rows.getCount(); position++) {
            assertNotNull(((ImageView) rows.getView(position, null, list).findViewById(R.id.icon)).getDrawable());
        }
        TextView favorites = rows.getView(0, null, list).findViewById(R.id.title);
        assertEquals("Favorites", favorites.getText().toString());
        // While there are no favourites, the Favorites row is drawn at alpha 128 (half
        // transparent), while an ordinary row such as Hokusai at position 12 is fully opaque at
        // 255.
        assertEquals(128, Color.alpha(favorites.getCurrentTextColor()));
        TextView hokusai = rows.getView(12, null, list).findViewById(R.id.title);
        assertEquals("Katsushika Hokusai", hokusai.getText().toString());
        assertEquals(255, Color.alpha(hokusai.getCurrentTextColor()));

        // Empty favourites ignore the tap.
        list.performItemClick(null, 0, 0);
        // With no favourites, clicking row 0 starts no activity, so getNextStartedActivity returns
        // null.
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(null, 2, 2);
        Intent latest = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThumbnailActivity.class.getName(), latest.getComponent().getClassName());
        // The default of false means this assertion passes only if the extra is really present and
        // true; row 2 must map to categoryId 3.
        assertTrue(latest.getBooleanExtra("isMainCategory", false));
        assertEquals(3, latest.getIntExtra("categoryId", 0));

        list.performItemClick(null, 12, 12);
        Intent sub = shadowOf(activity).getNextStartedActivity();
        // The default here is true, so the check fails if the extra is missing. Row 12 is a sub
        // category and maps to categoryId 8, not to its row number.
        assertFalse(sub.getBooleanExtra("isMainCategory", true));
        assertEquals(8, sub.getIntExtra("categoryId", 0));
        // The latest analytics log entry must name both the artist and the wallpaper_category
        // event. The entry itself is the assertion message, so a failure shows what was logged.
        String tracked = logs("FirebaseAnalytics").get(logs("FirebaseAnalytics").size() - 1);
        assertTrue(tracked, tracked.contains("katsushika_hokusai") && tracked.contains("wallpaper_category"));

        // A second click on the same button closes the menu, and the gallery's scroll returns to 0
        // after the next frame.
        click(activity, R.id.button_category);
        drawFrame(gallery);
        assertEquals(0, gallery.getScrollX());
    }
}
