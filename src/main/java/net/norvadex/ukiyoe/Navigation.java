/*
 * Builds the button bar over the wallpaper viewer and handles its five actions: privacy consent,
 * favorite toggling, sharing, setting the wallpaper and saving to storage. init must run first. It
 * stores the parent screen, finds each button by id, attaches the click listeners, shows the bar,
 * and creates the shared toast and analytics instances. The image actions all follow the same
 * path: check that the current page's image has loaded, check storage permission, check usable
 * storage, act on the pager's current bitmap, then log an analytics event and report back to the
 * parent. clear detaches the listeners and drops the view, parent and context references.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.norvadex.image.ImageManager;
import net.norvadex.social.SocialManager;

class Navigation extends UserInterface {

    /**
     * Used for the storage check, the content URI for sharing and for saving files; clear sets it
     * to null.
     */
    private ImageManager imageManager = new ImageManager();

    private FrameLayout mLayout;

    private ImageButton privacyButton;
    private ImageButton favoriteButton;
    private ImageButton wallpaperSetButton;
    private ImageButton saveButton;
    private ImageButton shareButton;

    private Activity mActivity;
    private Context mContext;
    private MessageToast messageToast;

    /**
     * The screen that owns this bar, stored by init. The handlers call it back so it can refresh
     * the favorite icon and category list and show an event after an action.
     */
    private UserInterface mParent;

    /**
     * Created in init; every logging block checks it for null before building an event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public Navigation(Activity activity, Context context) {
        super(activity, context);

        mActivity = activity;
        mContext = context;
    }

    /**
     * The listeners are attached before messageToast and analytics are created. This works because
     * the handlers read those fields only when a click arrives, not when they are attached.
     */
    public void init(UserInterface parent) {
        mParent = parent;

        mLayout = (FrameLayout) mActivity.findViewById(R.id.navigation);

        setPrivacyButton();
        setFavoriteButton();
        setShareButton();
        setWallpaperSetButton();
        setSaveButton();

        show(true);

        messageToast = new MessageToast(mActivity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * true gives VISIBLE and false gives INVISIBLE rather than GONE, so the bar keeps its layout
     * space while hidden.
     */
    public void show(boolean flag) {
        int visibility = flag? View.VISIBLE : View.INVISIBLE;
        mLayout.setVisibility(visibility);
    }

    private void setPrivacyButton() {
        privacyButton = (ImageButton) mActivity.findViewById(R.id.button_privacy);

        // The button is shown only when ConsentFormManager reports the location as in the EEA or
        // unknown. This check runs once, during init, not on each display.
        privacyButton.setVisibility(ConsentFormManager.isLocationInEeaOrUnknown(mContext)? View.VISIBLE : View.INVISIBLE);

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click handler starts by cancelling the toast left by an earlier action, so
                // a new message replaces the old one instead of queueing behind it.
                messageToast.cancel();

                ConsentFormManager.load(mActivity, mContext, mActivity);
            }
        });
    }

    private void setFavoriteButton() {
        // お気に入りを追加・削除
        favoriteButton = (ImageButton) mActivity.findViewById(R.id.button_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                messageToast.cancel();

                // A toggle: an id that is not yet a favorite is added, otherwise it is removed.
                // Only the add path logs analytics, increments Globals.favoriteCount and asks the
                // parent to show an event.
                if (!wallpaperData.isFavorite(mContext, getImageId())) {
                    wallpaperData.addFavorite(mContext, getImageId());
                    messageToast.show(
                            mContext.getString(R.string.toast_add_favorite),
                            Gravity.CENTER, 0, 0, false);

                    // firebase analytics (favorite)
                    try {
                        // The event carries the image id as a string with content type favorite.
                        // An Error thrown while logging is written to the log and does not undo
                        // the favorite.
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
                                    String.valueOf(getImageId()));
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "favorite");

                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                                    bundle);
                        }
                    } catch (Error e) {
                        Log.e("Error", "" + e);
                    }

                    Globals.favoriteCount++;

                    mParent.showEventByAction();
                }
                else { // Remove
                    wallpaperData.removeFavorite(mContext, getImageId());
                    messageToast.show(
                            mContext.getString(R.string.toast_remove_favorite),
                            Gravity.CENTER, 0, 0, false);
                }

                // Runs after both adding and removing, so the parent's favorite icon and category
                // list match the new state.
                mParent.changeFavoriteIconVisibility();
                mParent.updateCategoryList();
            }
        });
    }

    private void setShareButton() {

        // Share
        shareButton = (ImageButton) mActivity.findViewById(R.id.button_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                messageToast.cancel();

                // Sharing needs the current page's bitmap. If that image is still loading, the
                // handler only shows a still-loading toast and returns.
                if (!getPagerAdapter().isLoadedImageView()) {
                    messageToast.show(
                            mContext.getString(R.string.toast_still_loading),
                            Gravity.CENTER, 0, 0, false);
                    return;
                }

                // Without permission, the tap only starts the permission request and nothing is
                // shared; the user has to tap again once it is granted.
                if (!PermissionManager.isPermissionGranted(mActivity)) {
                    PermissionManager.initWriteExternalStoragePermission(mActivity);
                }
                else {
                    // SD
                    if (imageManager.canUseSd()) {
                        String chooserTitle = mContext.getString(R.string.share_chooser_title);
                        String subject = mContext.getString(R.string.share_android_wallpaper);
                        // The text is the share_android_wallpaper, share_by and share_app_name
                        // strings followed by Globals.STORE_URL, with single spaces between them.
                        String text =
                                mContext.getString(R.string.share_android_wallpaper) + " "
                                        + mContext.getString(R.string.share_by) + " "
                                        + mContext.getString(R.string.share_app_name) + " "
                                        + Globals.STORE_URL;

                        // The app name followed by the shared-album title inside the two
                        // parenthesis strings; it is passed to getImageUri along with the bitmap.
                        String imageName =
                                mContext.getString(R.string.app_name)
                                        + mContext.getString(R.string.parentheses_start)
                                        + mContext.getString(R.string.share_shared_album_title)
                                        + mContext.getString(R.string.parentheses_end);

                        Bitmap bitmap = getPagerAdapter().getCurrentBitmap();

                        Uri contentUri;

                        try {
                            // If getImageUri throws IllegalArgumentException, the handler returns
                            // with no toast and no analytics event.
                            contentUri = imageManager.getImageUri(mContext, bitmap, imageName);
                        } catch (IllegalArgumentException e) {
                            return;
                        }

                        try {
                            SocialManager.shareImageAndText(
                                    mActivity, chooserTitle, subject, text, contentUri);
                        } catch (Error e) {
                            // share failures are ignored; the event is still logged
                        } finally {
                            // The finally block logs the share event whether or not
                            // shareImageAndText threw an Error. Only Error is caught above, so an
                            // Exception from that call still propagates after this logging runs.
                            try {
                                // firebase analytics (share)
                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
                                            String.valueOf(getImageId()));
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "share");

                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                                            bundle);
                                }
                            } catch (Error e) {
                                Log.e("Error", "" + e);
                            }
                        }
                    }
                    // SDなし
                    else {
                        // Without usable storage, the share is refused with the SD-required toast.
                        messageToast.show(
                                mContext.getString(R.string.toast_sd_required_error),
                                Gravity.CENTER, 0, 0, false);

                    }
                }
            }
        });
    }

    private void setWallpaperSetButton() {

        // Wallpaper set
        wallpaperSetButton = (ImageButton) mActivity.findViewById(R.id.button_wallpaper_set);
        wallpaperSetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                messageToast.cancel();

                if (!getPagerAdapter().isLoadedImageView()) {
                    messageToast.show(
                            mContext.getString(R.string.toast_still_loading),
                            Gravity.CENTER, 0, 0, false);
                    return;
                }

                if (!PermissionManager.isPermissionGranted(mActivity)) {
                    PermissionManager.initWriteExternalStoragePermission(mActivity);
                }
                else {
                    // SD
                    if (imageManager.canUseSd()) {
                        // Setting the wallpaper needs confirmation. The No button has no listener
                        // and the dialog is cancelable; both leave the wallpaper, storage and
                        // counters unchanged.
                        AlertDialog.Builder alertDialog;

                        alertDialog = new AlertDialog.Builder(mActivity);
                        alertDialog.setTitle(mContext.getString(R.string.alert_wallpaper_set_title));
                        alertDialog.setMessage(mContext.getString(R.string.alert_wallpaper_set_message));
                        alertDialog.setPositiveButton(mContext.getString(R.string.alert_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The loaded state and the bitmap are read again when Yes
                                        // is pressed. Both therefore reflect the pager at
                                        // confirmation time, not at the first tap.
                                        if (!getPagerAdapter().isLoadedImageView()) {
                                            messageToast.show(
                                                    mContext.getString(R.string.toast_still_loading),
                                                    Gravity.CENTER, 0, 0, false);
                                            return;
                                        }

                                        Bitmap bitmap = getPagerAdapter().getCurrentBitmap();

                                        try {
                                            // Once the wallpaper is set, a copy is also saved when
                                            // storage is usable. An Error from that save is only
                                            // logged, and the success toast and counter still
                                            // stand.
                                            ImageManager.setWallpaperByBitmap(mContext, bitmap);
                                            messageToast.show(
                                                    mContext.getString(R.string.toast_wallpaper_set_complete),
                                                    Gravity.CENTER, 0, 0, false);
                                            if (imageManager.canUseSd()) {
                                                try {
                                                    imageManager.save(mContext, bitmap, mContext.getString(R.string.app_name));
                                                } catch (Error e) {
                                                    Log.e("Error", "" + e);
                                                }
                                            }
                                            // Logs content type set_wallpaper. An Error here is
                                            // only logged, so the counter and parent callback
                                            // below still run.
                                            try {
                                                // firebase analytics (set wallpaper)
                                                if (mFirebaseAnalytics != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
                                                            String.valueOf(getImageId()));
                                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
                                                            "set_wallpaper");

                                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                                                            bundle);
                                                }
                                            } catch (Error e) {
                                                Log.e("Error", "" + e);
                                            }
                                        } catch (Error e) {
                                            // A wallpaper that could not be set is neither copied
                                            // nor counted.
                                            messageToast.show(
                                                    mContext.getString(R.string.toast_wallpaper_set_error),
                                                    Gravity.CENTER, 0, 0, false);
                                            return;
                                        }

                                        // Sits after the try, so it is skipped if the wallpaper
                                        // was not set or an exception escapes the block above.
                                        Globals.wallpaperSetCount++;

                                        mParent.showEventByAction();
                                    }
                                });
                        alertDialog.setNegativeButton(mContext.getString(R.string.alert_no), null);
                        alertDialog.setCancelable(true);
                        alertDialog.create().show();
                    }
                    // SDなし
                    else {
                        messageToast.show(
                                mContext.getString(R.string.toast_sd_required_error),
                                Gravity.CENTER, 0, 0, false);
                    }
                }
            }
        });
    }

    private void setSaveButton() {

        // Save
        saveButton = (ImageButton) mActivity.findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                messageToast.cancel();

                // Same guard as the other image actions: no loaded image means only a
                // still-loading toast.
                if (!getPagerAdapter().isLoadedImageView()) {
                    messageToast.show(
                            mContext.getString(R.string.toast_still_loading),
                            Gravity.CENTER, 0, 0, false);
                    return;
                }

                // Without permission the tap only requests it; nothing is saved on this tap.
                if (!PermissionManager.isPermissionGranted(mActivity)) {
                    PermissionManager.initWriteExternalStoragePermission(mActivity);
                }
                else {
                    // The bitmap is fetched before the storage check, so it is read even when the
                    // save is then refused for lack of storage.
                    Bitmap bitmap = getPagerAdapter().getCurrentBitmap();

                    // SD
                    if (imageManager.canUseSd()) {
                        try {
                            // The steps run in order: write the file, record the id as saved,
                            // refresh the category list, then show the toast. An Error part-way
                            // jumps to the error toast and skips the counter, but the steps
                            // already done are not rolled back.
                            imageManager.save(mContext, bitmap, mContext.getString(R.string.app_name));
                            wallpaperData.addSaved(mContext, getImageId());

                            mParent.updateCategoryList();

                            messageToast.show(
                                    mContext.getString(R.string.toast_save_complete),
                                    Gravity.CENTER, 0, 0, false);
                            // Logs content type save_wallpaper. An Error while logging is only
                            // logged, so the save still counts.
                            try {
                                // firebase analytics (save)
                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
                                            String.valueOf(getImageId()));
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "save_wallpaper");

                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                                            bundle);
                                }
                            } catch (Error e) {
                                Log.e("Error", "" + e);
                            }
                        } catch (Error e) {
                            // An image that could not be saved is neither listed nor counted.
                            messageToast.show(
                                    mContext.getString(R.string.toast_save_error),
                                    Gravity.CENTER, 0, 0, false);
                            return;
                        }
                        // Reached only on the storage path, and only when the image was saved and
                        // no exception escapes the save block.
                        Globals.saveCount++;

                        mParent.showEventByAction();
                    }
                    // SDなし
                    else {
                        messageToast.show(
                                mContext.getString(R.string.toast_sd_required_error),
                                Gravity.CENTER, 0, 0, false);
                    }
                }
            }
        });
    }

    @Override
    public void clear() {

        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(null);
        }
        favoriteButton = null;

        if (shareButton != null) {
            shareButton.setOnClickListener(null);
        }
        shareButton = null;

        if (wallpaperSetButton != null) {
            wallpaperSetButton.setOnClickListener(null);
        }
        wallpaperSetButton = null;

        if (saveButton != null) {
            saveButton.setOnClickListener(null);
        }
        saveButton = null;

        mLayout = null;
        mParent = null;

        imageManager = null;

        mContext = null;
        mActivity = null;

    }
}
