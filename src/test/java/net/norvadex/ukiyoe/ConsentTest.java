/*
 * Checks how MainActivity handles the ads consent step before it shows the gallery. The location
 * property set before each test places the user in the EEA. A test that clears it runs as a user
 * outside, and other properties make the consent update or the form fail. The form is taken as the
 * latest alert dialog, and the choice is read back from Globals.useNonPersonalizedAd and a stored
 * preference.
 */
package net.norvadex.ukiyoe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentTest extends AppTestCase {

    @Before
    public void placeTheUserInTheEea() {
        System.setProperty(ConsentInformation.LOCATION_PROPERTY, "true");
    }

    /**
     * Fails the test unless the latest dialog is the consent form and it is still showing.
     */
    private static AlertDialog consentForm() {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ads consent", shadowOf(form).getTitle());
        assertTrue(form.isShowing());
        return form;
    }

    @Test
    public void outsideTheEeaTheAppStartsAtOnce() {
        System.clearProperty(ConsentInformation.LOCATION_PROPERTY);
        launchMain();
        // Outside the EEA no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void inTheEeaAChoiceIsStoredAndStartsTheApp() {
        // Built directly rather than through launchMain, because launchMain waits for the gallery
        // and the open form holds it back.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        // No gallery while the form waits for a choice.
        assertNull(Gallery.mainPager);

        // The negative button is the non-personalised choice.
        consentForm().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> Gallery.mainPager != null);
        assertTrue(Globals.useNonPersonalizedAd);
        assertTrue(activity.getSharedPreferences("PREF_NON_PERSONALIZED", 0).getBoolean("PREF_KEY_NON_PERSONALIZED", false));

        // The stored choice starts the next launch without the form.
        ShadowDialog.reset();
        Gallery.mainPager = null;
        launchMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void inTheEeaAFormClosedWithoutAChoiceFinishesTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancelling closes the form without pressing either button.
        consentForm().cancel();
        idleFor(1000);

        // The activity finishes and no gallery is ever made.
        assertTrue(activity.isFinishing());
        assertNull(Gallery.mainPager);
    }

    @Test
    public void aConsentUpdateOrFormThatFailsStillStartsTheApp() {
        // The consent update fails, yet launchMain still reaches a loaded gallery.
        System.setProperty(ConsentInformation.UPDATE_ERROR_PROPERTY, "unreachable");
        launchMain();

        System.clearProperty(ConsentInformation.UPDATE_ERROR_PROPERTY);
        System.setProperty(ConsentForm.ERROR_PROPERTY, "unreachable");
        // Lets launchMain wait for the second launch's own pager.
        Gallery.mainPager = null;
        launchMain();
        // Neither failure left a dialog behind.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePrivacyButtonOpensTheFormAndTheChoiceReloadsTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        consentForm().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> Gallery.mainPager != null);
        assertTrue(Globals.useNonPersonalizedAd);

        // Position of the latest banner load before the privacy choice.
        int bannersLoaded = logs("Ads").lastIndexOf("banner loaded");
        // The privacy button shows for a user in the EEA.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_privacy).getVisibility());
        click(activity, R.id.button_privacy);
        // The positive button is the personalised choice.
        consentForm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);

        assertFalse(Globals.useNonPersonalizedAd);
        assertFalse(activity.getSharedPreferences("PREF_NON_PERSONALIZED", 0).getBoolean("PREF_KEY_NON_PERSONALIZED", true));
        assertEquals("banner loaded", logs("Ads").get(logs("Ads").size() - 1));
        // The choice destroys the banner and then loads a new one, as the last two log lines.
        assertEquals("banner destroyed", logs("Ads").get(logs("Ads").size() - 2));
        // At least two lines follow the earlier load, so the last two belong to the reload.
        assertTrue(logs("Ads").size() > bannersLoaded + 2);
    }
}
