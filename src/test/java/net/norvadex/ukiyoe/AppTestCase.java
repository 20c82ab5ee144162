package net.norvadex.ukiyoe;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.ads.consent.ConsentForm;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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
        for (String name : new String[] {"favoriteList", "savedList"}) {
            Field field = WallpaperData.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        // A load that was under way when the last test ended would hold its key in Glide for good.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Globals.actionIntersAdMax = 0;
        Globals.actionIntersAdDisplayedCount = 0;
        Globals.isLoadedIntersAd = false;
        Globals.isLoadedActionIntersAd = false;
        Gallery.mainPager = null;
        Gallery.isMainScreen = true;
        CategoryMenu.isOpen = false;
        UserInterface.isDisplayed = true;
        System.clearProperty(ConsentInformation.LOCATION_PROPERTY);
        System.clearProperty(ConsentInformation.UPDATE_ERROR_PROPERTY);
        System.clearProperty(ConsentForm.ERROR_PROPERTY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper, while background work goes on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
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
        waitFor(() -> Gallery.mainPager != null && isLoaded(Gallery.mainPager));
        // Drops the permission request's intent.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    protected static boolean isLoaded(Pager pager) {
        return pager.getPagerAdapter().isLoadedImageView();
    }

    protected static Bitmap shownPicture(Pager pager) {
        return ((GlideBitmapDrawable) pager.getPagerAdapter().getCurrentImageView().getDrawable()).getBitmap();
    }

    /** Draws the screen once, as it would be drawn after the time that animations take. */
    protected static void drawFrame(View view) {
        idleFor(1000);
        View screen = view.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put down and lifted at one point. */
    protected static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A finger drawn across the pager, to the next page or the one before. */
    protected static void swipe(ViewPager pager, boolean toNext) {
        float from = toNext ? 250 : 50;
        float step = toNext ? -40 : 40;
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 100, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, from + step * i, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, from + step * 5, 100, 0));
        drawFrame(pager);
    }

    /** The page a view pager shows. */
    protected static View currentPage(ViewPager pager) {
        idleFor(1000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows");
    }

    /** The picture's middle has the wallpaper's colour, as far as JPEG keeps it. */
    protected static void assertWallpaper(int id, Bitmap picture) {
        int expected = WallpaperApiServer.colorOf(id).getRGB();
        int actual = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals("colour of " + id, (expected >> shift) & 0xff, (actual >> shift) & 0xff, 12);
        }
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    protected static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
