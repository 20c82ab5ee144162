/*
 * Shows a tutorial overlay once and records in private SharedPreferences whether the user has
 * dismissed it. init() must run before show() or isComplete(), since it sets the static
 * preferences handle they both read. show() returns at once when the stored state is complete;
 * otherwise it reveals the overlay, fades in its image and wires the button. A tap saves the
 * complete state, fades the overlay out and, once that fade's duration has passed, hides the views
 * and drops every reference.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.norvadex.tween.TweenManager;

class Tutorial {
    private Activity mActivity;
    private Context mContext;
    private FrameLayout mLayout;
    private Button mButton;
    private ImageView mImageView;

    private static final String PREF_TUTORIAL = "PREF_TUTORIAL";
    private static final String PREF_KEY_BOOT_STATE = "PREF_KEY_BOOT_STATE";
    private static final int TUTORIAL_INCOMPLETE = 0;
    private static final int TUTORIAL_COMPLETE = 1;
    /**
     * Static, so one handle is shared by every instance; it stays null until initBootState runs.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * When true, every delay and duration below becomes 0, so the overlay appears and vanishes at
     * once.
     */
    private static final boolean DEBUG_MODE = false;
    private static final int OVERLAY_FADE_IN_DELAY = DEBUG_MODE ? 0 : 1000;
    private static final int OVERLAY_FADE_IN_DURATION = DEBUG_MODE ? 0 : 250;
    private static final int IMG_FADE_IN_DURATION = DEBUG_MODE ? 0 : 350;
    private static final int OVERLAY_FADE_OUT_DURATION = DEBUG_MODE ? 0 : 500;

    public Tutorial(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
    }

    public void init() {
        initBootState(mContext);
    }

    public void show() {
        if (isComplete())
            return;

        mLayout = (FrameLayout) mActivity.findViewById(R.id.tutorial);
        mLayout.setVisibility(View.VISIBLE);

        mImageView = (ImageView) mActivity.findViewById(R.id.tutorial_image);
        TweenManager.startFadeAnimation(mImageView, OVERLAY_FADE_IN_DURATION, OVERLAY_FADE_IN_DELAY, true);
        // Chained after the first fade: it starts at 1000 + 250 = 1250 ms and runs 350 ms, so the
        // image is fully in at 1600 ms.
        TweenManager.startFadeAnimation(mImageView, IMG_FADE_IN_DURATION, OVERLAY_FADE_IN_DELAY + OVERLAY_FADE_IN_DURATION, true);

        mButton = (Button) mActivity.findViewById(R.id.tutorial_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before the fade-out starts, so the tutorial counts as done even if the
                // screen closes during the animation.
                setBootState(TUTORIAL_COMPLETE);

                TweenManager.startFadeAnimation(mLayout, OVERLAY_FADE_OUT_DURATION, 0, false);

                // The handler binds to the looper of the thread running onClick, the UI thread, so
                // the delayed hide runs there; the 500 ms delay equals the fade-out, so the views
                // vanish only after it ends.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        hideLayout();
                        clear();
                    }
                }, OVERLAY_FADE_OUT_DURATION);
            }
        });
    }

    private static void initBootState(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_TUTORIAL, Context.MODE_PRIVATE);
    }

    private static void setBootState(int state) {
        sharedPreferences.edit().putInt(PREF_KEY_BOOT_STATE, state).apply();
    }

    private static int getBootState() {
        // A missing key yields TUTORIAL_INCOMPLETE, so a fresh install shows the tutorial.
        return sharedPreferences.getInt(PREF_KEY_BOOT_STATE, TUTORIAL_INCOMPLETE);
    }

    public boolean isComplete() {
        return getBootState() == TUTORIAL_COMPLETE;
    }

    public void hideLayout() {
        if (mButton != null) mButton.setVisibility(View.GONE);
        if (mImageView != null) mImageView.setVisibility(View.GONE);
        if (mLayout != null) mLayout.setVisibility(View.GONE);
    }

    public void clear() {
        if (mButton != null) mButton.setOnClickListener(null);
        mButton = null;
        mImageView = null;
        mLayout = null;
        mContext = null;
        mActivity = null;
    }
}
