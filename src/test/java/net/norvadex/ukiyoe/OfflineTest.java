/*
 * With no active network, each of the three activities is built and must show the network error
 * alert and leave its pager without an adapter. The test then confirms that no gallery pager was
 * created and that nothing was logged under the ads or analytics tags.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineTest extends AppTestCase {

    @Test
    public void everyScreenShowsTheNetworkAlertAndStartsNothingElse() {
        // Setting the active network info to null makes the shadow ConnectivityManager report no
        // connection to every screen launched afterwards.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, CategoryActivity.class, ThumbnailActivity.class)) {
            // The dialog record is reset for each screen, so the alert checked below belongs to
            // this activity and not to one before it.
            ShadowDialog.reset();
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // idleFor(1000) gives delayed startup work time to run before the alert and pager are
            // checked.
            idleFor(1000);

            assertEquals("Network error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());
        }
        assertNull(Gallery.mainPager);
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }
}
