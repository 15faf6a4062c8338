package com.renvedor.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renvedor.core.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * View animations shared by the screens. Each "In" shows the view as it starts and each other
 * "Out" hides it (GONE) when it ends, so callers can read the visibility to know the state.
 * TopOut only slides the view up: its caller hides the frame around it, and the view shows
 * again with that frame.
 */
public class MyAnimation {

    private static final int DURATION = 300;

    public static void FadeIn(Activity activity, View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        start(view, animation, true);
    }

    public static void FadeOut(Activity activity, View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        start(view, animation, false);
    }

    public static void TopOut(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.transition.top_out));
    }

    public static void BottomIn(Activity activity, View view) {
        start(view, AnimationUtils.loadAnimation(activity, R.transition.goods_details_bottom_in), true);
    }

    public static void BottomOut(Activity activity, View view) {
        start(view, AnimationUtils.loadAnimation(activity, R.transition.goods_details_bottom_out), false);
    }

    private static void start(final View view, Animation animation, final boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Cross-fades the progress view and the content: show=true brings up the progress and hides
     * the content, show=false the reverse.
     */
    public static void showProgress(Activity activity, final boolean show, final View progressView, final View contentView) {
        int shortAnimTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);

        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Image loader listener: an image fades in the first time its address is shown, and appears
     * at once after that.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && view instanceof ImageView) {
                if (displayedImages.add(imageUri)) {
                    FadeInBitmapDisplayer.animate(view, 500);
                }
            }
        }
    }
}
