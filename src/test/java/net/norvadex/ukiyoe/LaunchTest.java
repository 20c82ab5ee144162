/*
 * Launches the main screen against the test server and checks the whole startup. This covers the
 * config values copied into WallpaperData and Globals, the pager's set of wallpaper ids, and the
 * initial visibility of each control. It also covers the storage permission request and the
 * first-launch tutorial, which must stay gone after it is dismissed and the app is launched again.
 */
package net.norvadex.ukiyoe;

import android.Manifest;
import android.view.View;

import net.norvadex.ad.AdMobBanner;
import net.norvadex.util.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

    @Test
    public void launchAppliesTheConfigAndShowsEveryWallpaperWithItsInterface() {
        ActivityController<MainActivity> controller = launchMain();
        MainActivity activity = controller.get();

        // These values come from the test server's config, and the URLs are built from
        // server.getBaseUrl(), so the check holds whatever port the server got.
        assertEquals(200, WallpaperData.wallpaperNum);
        assertEquals(server.getBaseUrl() + "/storage/", WallpaperData.storageUrl);
        assertEquals(server.getBaseUrl() + "/category_list", WallpaperData.categoryApiUrl);
        assertEquals(3, Globals.actionIntersAdFrequency);
        assertEquals(4, Globals.reviewAlertShowActionCount);

        GalleryPagerAdapter adapter = Gallery.mainPager.getPagerAdapter();
        Set<Integer> ids = new HashSet<>();
        // The ids are gathered into a set so the order the pager holds them in doesn't matter; the
        // set must equal 1 to 200.
        for (int i = 0; i < adapter.getCount(); i++) ids.add(adapter.getImageId(i));
        assertEquals(new HashSet<>(Utils.getArrayListByRange(1, 200)), ids);
        // The picture actually drawn for the current page must match its image id.
        assertWallpaper(Gallery.mainPager.getImageId(), shownPicture(Gallery.mainPager));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_category).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation).getVisibility());
        // The favourite icon is GONE, so the first wallpaper shows as not yet favourited.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_privacy).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_favorite).getVisibility());
        // The banner view holds exactly one child after launch.
        assertEquals(1, ((AdMobBanner) activity.findViewById(R.id.ad)).getChildCount());
        // Launch itself asks for WRITE_EXTERNAL_STORAGE, before any save or share is tapped.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The first-launch tutorial goes for good once its button is tapped.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial).getVisibility());
        click(activity, R.id.tutorial_button);
        // idleFor(600) lets the tutorial's hide finish before its visibility is read.
        idleFor(600);
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial).getVisibility());
        // The first activity is torn down before the relaunch, so the second launch must get the
        // dismissal from what the app stored, not from the old view.
        controller.pause().stop().destroy();
        assertEquals(View.GONE, launchMain().get().findViewById(R.id.tutorial).getVisibility());
    }
}
