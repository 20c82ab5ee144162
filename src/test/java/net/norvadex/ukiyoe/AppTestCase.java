package net.norvadex.ukiyoe;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;

import net.norvadex.stub.WallpaperApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the stand-in wallpaper API and resets the app's static state, which outlives
 * a test in Robolectric's sandbox as it outlives an activity in the app's process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static WallpaperApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("ukiyoe.apiUrl") == null) {
            server = new WallpaperApiServer();
            System.setProperty("ukiyoe.apiUrl", server.getConfigUrl());
        }
    }

    @Before
    public void resetAppState() throws Exception {
        for (String name : new String[] {"favoriteList", "savedList", "allList"}) {
            Field field = WallpaperData.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        Globals.actionIntersAdMax = 0;
        Globals.actionIntersAdDisplayedCount = 0;
        Globals.isLoadedIntersAd = false;
        Globals.isLoadedActionIntersAd = false;
        Gallery.mainPager = null;
        Gallery.isMainScreen = true;
        CategoryMenu.isOpen = false;
        UserInterface.isDisplayed = true;
        System.clearProperty(ConsentInformation.LOCATION_PROPERTY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper, while background work goes on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Launches the main screen and waits until its first wallpaper has loaded. */
    protected static ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Gallery.mainPager != null && Gallery.mainPager.getPagerAdapter().isLoadedImageView());
        return controller;
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
