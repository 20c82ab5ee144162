/*
 * First-run overlay that explains the thumbnail pager, remembered through a static preferences
 * file. init must run before isComplete or show, since both read preferences through the static
 * field it sets. show makes the overlay visible and fades its image in. A tap on the overlay's
 * button saves the completed state, fades the overlay out, and after the fade hides the views and
 * drops every reference.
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

class ThumbnailPagerTutorial {

    private static final boolean DEBUG_MODE = false;

    // ツールチップが表示されるまでの遅延時間
    private static final int OVERLAY_FADE_IN_DELAY = 1000;
    // ツールチップ画像のフェードイン時間
    private static final int OVERLAY_FADE_IN_DURATION = 250;
    // 画像のフェードイン時間
    private static final int IMG_FADE_IN_DURATION = 350;
    // オーバーレイのフェードアウト時間
    private static final int OVERLAY_FADE_OUT_DURATION = 500;

    private static final int TUTORIAL_COMPLETE = 1;
    /**
     * The default when no state has been saved, so a fresh install counts as incomplete.
     */
    private static final int TUTORIAL_INCOMPLETE = 0;
    private static final String PREF_THUMB_TUTORIAL = "PREF_THUMB_TUTORIAL";
    private static final String PREF_KEY_THUMB_TUTORIAL = "PREF_KEY_THUMB_TUTORIAL";
    /**
     * Static and set by init, so it is shared by every instance.
     */
    private static SharedPreferences sharedPreferences;

    private Activity mActivity;
    private Context mContext;

    private FrameLayout mLayout;
    private ImageView mImageView;
    private Button mButton;

    public ThumbnailPagerTutorial(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public void init() {
        // 初期化処理
        initBootState(mContext);
    }

    public void show() {
        if (!isComplete()) {
            mLayout = (FrameLayout) mActivity.findViewById(R.id.tutorial);
            mLayout.setVisibility(View.VISIBLE);

            mImageView = (ImageView) mActivity.findViewById(R.id.tutorial_image);
            TweenManager.startFadeAnimation(mImageView, OVERLAY_FADE_IN_DURATION, OVERLAY_FADE_IN_DELAY, true);

            // The second fade on the same image starts at 1000 + 250 = 1250 ms, the moment the
            // first one ends.
            TweenManager.startFadeAnimation(mImageView, IMG_FADE_IN_DURATION, (OVERLAY_FADE_IN_DELAY + OVERLAY_FADE_IN_DURATION), true);

            mButton = (Button) mActivity.findViewById(R.id.tutorial_button);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved before the fade-out, so the tutorial counts as done even if the screen
                    // closes during the animation.
                    setBootState(TUTORIAL_COMPLETE);

                    TweenManager.startFadeAnimation(mLayout, OVERLAY_FADE_OUT_DURATION, 0, false);

                    // The Handler is created in the click callback on the UI thread, so the
                    // delayed hide runs there too.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            hideLayout();
                            clear();
                        }
                    }, OVERLAY_FADE_OUT_DURATION);
                }
            });
        }
    }

    private static void initBootState(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_THUMB_TUTORIAL, Context.MODE_PRIVATE);
    }

    private static void setBootState(int state) {
        sharedPreferences.edit().putInt(PREF_KEY_THUMB_TUTORIAL, state).apply();
    }

    private static int getBootState() {
        return sharedPreferences.getInt(PREF_KEY_THUMB_TUTORIAL, TUTORIAL_INCOMPLETE);
    }

    public boolean isComplete() {
        return (getBootState() == TUTORIAL_COMPLETE);
    }

    public void hideLayout() {
        // Each field is null-checked because clear may already have run, for example from the
        // activity's onDestroy before this delayed hide.
        if (mButton != null) mButton.setVisibility(View.GONE);
        if (mImageView != null) mImageView.setVisibility(View.GONE);
        if (mLayout != null) mLayout.setVisibility(View.GONE);
    }

    public void clear() {
        // Removing the listener and nulling the views and activity keeps a pending callback from
        // holding them after the screen closes.
        if (mButton != null) mButton.setOnClickListener(null);

        mButton = null;
        mImageView = null;
        mLayout = null;
        mContext = null;
        mActivity = null;
    }
}
