/*
 * Drives MainActivity under Robolectric to check the review invitation, both kinds of
 * interstitial, the banner's lifecycle and the answer to the storage permission request. Each test
 * starts from launchMain on the state that AppTestCase resets. Adding a favourite is the counted
 * user action, and ad behaviour is read back from the log lines under the Ads tag.
 */
package net.norvadex.ukiyoe;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import net.norvadex.ad.AdMobBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events that the user's actions and the screen's life bring: review, ads, permission. */
public class ActionEventsTest extends AppTestCase {

    /**
     * Null when the invitation has not been shown or has been dismissed.
     */
    private static DialogFragment reviewInvitation(MainActivity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("ReviewIntroduction");
    }

    /** Adds favourites, one action each. */
    private static void addFavorites(MainActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            click(activity, R.id.button_favorite);
            // If the click left the image not a favourite, it took off an existing one, so a
            // second click puts it back. Each round therefore ends with the current image as a
            // favourite.
            if (!new WallpaperData().isFavorite(activity, Gallery.mainPager.getImageId())) click(activity, R.id.button_favorite);
        }
    }

    @Test
    public void theReviewInvitationComesOnceAtItsCountAndYesOpensTheStore() {
        MainActivity activity = launchMain().get();
        addFavorites(activity, 3);
        // Lets the dialog fragment's commit run before the lookup.
        idleFor(100);
        assertNull(reviewInvitation(activity));

        // The fourth action brings the invitation, so three are not enough.
        addFavorites(activity, 1);
        idleFor(100);
        AlertDialog invitation = (AlertDialog) reviewInvitation(activity).getDialog();
        invitation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.norvadex.ukiyoe", store.getDataString());

        addFavorites(activity, 4);
        idleFor(100);
        // That makes eight actions in all, yet no second invitation appears.
        assertNull(reviewInvitation(activity));
    }

    @Test
    public void noOnlyClosesTheReviewInvitation() {
        MainActivity activity = launchMain().get();
        addFavorites(activity, 4);
        idleFor(100);
        ((AlertDialog) reviewInvitation(activity).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        // No shows that the fragment has gone and that no activity was started.
        assertNull(reviewInvitation(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interstitialsFollowTheActionFrequencyAndCapAndTheReturnToTheScreen() {
        ActivityController<MainActivity> controller = launchMain();
        // Moves the review invitation out of reach so it can't appear during the favourites below.
        // It also caps action interstitials at one.
        Globals.reviewAlertShowActionCount = 100;
        Globals.actionIntersAdMax = 1;

        // Returning to the screen shows the other interstitial, once.
        controller.pause().stop().restart().start().resume();
        // A second return adds no second interstitial.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, Collections.frequency(logs("Ads"), "interstitial shown"));
        assertTrue(Globals.isLoadedIntersAd);

        // Every third action shows one, up to the cap.
        ShadowLog.clear();
        addFavorites(controller.get(), 2);
        assertEquals(0, Collections.frequency(logs("Ads"), "interstitial shown"));
        // Nothing after two actions, one after the third.
        addFavorites(controller.get(), 1);
        assertEquals(1, Collections.frequency(logs("Ads"), "interstitial shown"));
        // The sixth action would be due, but the cap of one set above holds it back.
        addFavorites(controller.get(), 3);
        assertEquals(1, Collections.frequency(logs("Ads"), "interstitial shown"));
        assertEquals(1, Globals.actionIntersAdDisplayedCount);
    }

    @Test
    public void theBannerFollowsTheScreen() {
        ActivityController<MainActivity> controller = launchMain();
        AdMobBanner banner = controller.get().findViewById(R.id.ad);
        // The single child is the AdView that create added.
        assertEquals(1, banner.getChildCount());
        assertTrue(logs("Ads").contains("banner loaded"));

        controller.pause();
        assertEquals("banner paused", logs("Ads").get(logs("Ads").size() - 1));
        // A category screen opened on the way has a banner of its own.
        Intent category = new Intent(controller.get(), CategoryActivity.class)
                .putIntegerArrayListExtra("imageList", new ArrayList<>(Arrays.asList(1, 2, 3)));
        // A category screen is opened and torn down in between. Its own banner writes to the same
        // tag, hence the clear below.
        Robolectric.buildActivity(CategoryActivity.class, category).setup().pause().stop().destroy();
        ShadowLog.clear();
        // Restarting resumes the main screen's banner.
        controller.stop().restart();
        assertTrue(logs("Ads").contains("banner resumed"));
        controller.start().resume();
        // A tap on the pager hides the controls, and the banner turns INVISIBLE, keeping its space
        // in the layout.
        tap(Gallery.mainPager.getViewPager());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        controller.pause().stop().destroy();
        assertEquals("banner destroyed", logs("Ads").get(logs("Ads").size() - 1));
        // destroy also empties the frame.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void aGrantWithoutUsableStorageAsksForARestart() {
        MainActivity activity = launchMain().get();
        int[] granted = {android.content.pm.PackageManager.PERMISSION_GRANTED};

        // Request code 1 matches PermissionManager's storage request. With storage mounted, as
        // AppTestCase sets it, the grant needs no restart.
        activity.onRequestPermissionsResult(1, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        idleFor(100);
        assertNull(activity.getFragmentManager().findFragmentByTag("RestartAppInMainScreen"));

        // With storage removed, the same grant brings up the restart dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.onRequestPermissionsResult(1, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        idleFor(100);
        DialogFragment restart = (DialogFragment) activity.getFragmentManager().findFragmentByTag("RestartAppInMainScreen");
        assertNotNull(restart);
        assertEquals("Restart the app", shadowOf((AlertDialog) restart.getDialog()).getTitle());
    }
}
