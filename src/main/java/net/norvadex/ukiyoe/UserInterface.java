/*
 * Builds the gallery's on-screen controls and shows or hides them together with the inherited ad.
 * Which controls exist depends on Gallery.isMainScreen at init(): the main screen gets a category
 * menu, any other screen a back control, and both get a favorite icon and navigation. Later calls
 * branch on the same flag, so it must not change between init() and clear(). The static
 * isDisplayed flag keeps the last applied visibility for every instance, and the page getters
 * forward to the main or category pager by the same flag.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.uphyca.android.loopviewpager.LoopViewPager;

class UserInterface extends Gallery {
    protected FavoriteIcon favoriteIcon;
    protected Navigation navigation;
    protected Back back;
    protected CategoryMenu categoryMenu;
    private Context mContext;
    private Activity mActivity;
    /**
     * Starts true and only show() writes it, so changeVisibility flips from the last applied
     * state.
     */
    public static boolean isDisplayed = true;

    public UserInterface(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
    }

    public void init() {
        if (Gallery.isMainScreen) {
            categoryMenu = new CategoryMenu(mActivity, mContext);
            categoryMenu.init();
        } else {
            back = new Back(mActivity, mContext);
            back.init();
        }

        favoriteIcon = new FavoriteIcon(mActivity, mContext);
        favoriteIcon.init();
        favoriteIcon.changeIconVisibility();

        navigation = new Navigation(mActivity, mContext);
        navigation.init(this);

        ReviewInduction.init(mContext);
    }

    public void changeVisibility() {
        // A tap while the category menu is open only closes the menu and leaves the other controls
        // as they are.
        if (isOpenCategoryMenu())
            categoryMenu.slide(false);
        else
            show(!isDisplayed);
    }

    public void closeCategoryMenu() {
        if (isOpenCategoryMenu())
            categoryMenu.slide(false);
    }

    private boolean isOpenCategoryMenu() {
        // Checked in this order so CategoryMenu.isOpen is ignored off the main screen, where
        // categoryMenu is never created.
        return Gallery.isMainScreen && CategoryMenu.isOpen;
    }

    private void show(boolean isDisplayed) {
        // Only the control made in init() for the current screen exists, so this branch must match
        // the one init() took.
        if (Gallery.isMainScreen)
            categoryMenu.show(isDisplayed);
        else
            back.show(isDisplayed);
        favoriteIcon.show(isDisplayed);
        navigation.show(isDisplayed);
        ad.changeVisibility(isDisplayed);

        UserInterface.isDisplayed = isDisplayed;
    }

    public void onPageScroll() {
        favoriteIcon.changeIconVisibility();
        show(true);
    }

    protected void showEventByAction() {
        // Every action advances the review counter; when the prompt is due it takes this action's
        // turn, and the interstitial action count advances only in the other branch.
        ReviewInduction.addCount();
        if (ReviewInduction.isTimesToDisplay()) {

            try {
                // mContext is cast to Activity, so it must be one; the prompt is skipped for a
                // finishing activity, and a BadTokenException from a window that is gone is logged
                // instead of crashing.
                if (!((Activity) mContext).isFinishing() && !mActivity.isFinishing())
                    ReviewInduction.show(mActivity, mContext);
            } catch (WindowManager.BadTokenException e) {
                Log.e("Error", "" + e);
            }
        } else {
            Globals.addActionCount(mContext);
            if (Globals.showIntersByAction()) {
                intersAdByAction.show();
                Globals.actionIntersAdDisplayedCount++;
                // Preloads the next interstitial right after one is shown so it is ready for the
                // next due action.
                intersAdByAction.preload();
            }
        }
    }

    protected void changeFavoriteIconVisibility() {
        favoriteIcon.changeIconVisibility();
    }

    protected void updateCategoryList() {
        if (Gallery.isMainScreen && categoryMenu != null)
            categoryMenu.updateList();
    }

    public void clear() {
        // Back only exists outside the main screen
        if (back != null) back.clear();
        back = null;
        // favoriteIcon and navigation are used without null checks, so clear() needs init() to
        // have run first.
        favoriteIcon.clear();
        favoriteIcon = null;
        navigation.clear();
        navigation = null;
        mContext = null;
        mActivity = null;
    }

    protected LoopViewPager getViewPager() {
        return (Gallery.isMainScreen) ? mainPager.getViewPager() : categoryPager.getViewPager();
    }

    protected GalleryPagerAdapter getPagerAdapter() {
        return (Gallery.isMainScreen) ? mainPager.getPagerAdapter() : categoryPager.getPagerAdapter();
    }

    protected int getPageId() {
        return (Gallery.isMainScreen) ? mainPager.getPageId() : categoryPager.getPageId();
    }

    protected int getImageId() {
        return (Gallery.isMainScreen) ? mainPager.getImageId() : categoryPager.getImageId();
    }
}
