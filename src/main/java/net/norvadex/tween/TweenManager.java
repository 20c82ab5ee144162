package net.norvadex.tween;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Starts simple view animations. Durations and delays are in milliseconds.
 */
public class TweenManager {

    /**
     * The view keeps its end alpha after the fade.
     */
    public static void startFadeAnimation(View view, int duration, int delay, boolean isFadeIn) {
        Animation animation = isFadeIn ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Grows the view about its centre to scale and back.
     */
    public static void startBoundAnimation(View view, int duration, int delay, float scale) {
        Animation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration / 2);
        animation.setStartOffset(delay);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
