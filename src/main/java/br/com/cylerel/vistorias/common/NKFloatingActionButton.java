/*
 * Floating action button that adds its own scale animations to hide() and show(), and can start an
 * activity with itself as the shared element of a scene transition. hide() and show() call the
 * framework version first and then animateHide or animateShow. Each of these runs only when its
 * visibility check matches: animateHide needs VISIBLE, and animateShow needs anything else.
 * animateHide with a callback also hides the button through the framework.
 */
package br.com.cylerel.vistorias.common;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import br.com.cylerel.vistorias.R;

import core.Callback;

public class NKFloatingActionButton extends FloatingActionButton {

    public NKFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startActivityWithTransition(Activity activity, Intent intent, int requestCode) {
        // The button is the shared element, under the transition name read from the
        // transition_photo string resource.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                activity,
                this,
                activity.getString( R.string.transition_photo));

        // The started activity's result comes back to the calling activity's onActivityResult with
        // this requestCode.
        activity.startActivityForResult(intent, requestCode, options.toBundle());
    }

    private Interpolator getInterpolator() {
        return new FastOutSlowInInterpolator();
    }

    private void animateTranslation(float translationX, float translationY) {

        // Moves the button to the given translation over 200 ms; in animateShow the scale runs
        // alongside this move.
        this.animate()
                .setInterpolator(getInterpolator())
                .setDuration(200)
                .translationX(translationX)
                .translationY(translationY);
    }

    public void launchActivityWithTransition(Activity activity, Intent intent, int requestCode) {
        startActivityWithTransition(activity, intent, requestCode);
    }

    @Override
    public void hide() {
        super.hide();
        animateHide(null);
    }

    @Override
    public void show() {
        super.show();
        animateShow(0, 0);
    }

    public void animateHide(final Callback callback) {

        if (getVisibility() == VISIBLE) {

            // The shrink centres on where the button currently sits, its pivot offset by its
            // current translation.
            float cx = getPivotX() + getTranslationX();
            float cy = getPivotY() + getTranslationY();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, cx, cy);

            scaleAnimation.setInterpolator(getInterpolator());
            // Without a callback the shrink takes 200 ms; with one it takes 100 ms, and the
            // callback runs when it ends.
            if (callback == null) {
                scaleAnimation.setDuration(200);
            }
            else {
                scaleAnimation.setDuration(100);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        callback.call();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            this.startAnimation(scaleAnimation);
        }

        // Only the callback path calls super.hide(), and it runs right after the animation starts. If
        // the view was not VISIBLE, no animation runs and the callback is never called.
        if(callback != null) {
            super.hide();
        }
    }

    public void animateShow(float translationX, float translationY) {

        if (getVisibility() != VISIBLE) {

            animateTranslation(translationX, translationY);

            // The pivot uses the target translation passed in rather than the current one, so the
            // button grows at the spot animateTranslation moves it to.
            float cx = getPivotX() + translationX;
            float cy = getPivotY() + translationY;
            Animation animation;

            // If either pivot coordinate is 0, it scales around the view's centre instead. For
            // example, show() passes (0, 0), so the pivot stays at (pivotX, pivotY).
            if (cx != 0 && cy != 0) {
                animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, cx, cy);
            } else {
                animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            // The scale and the translation both last 200 ms, so they finish together.
            animation.setDuration(200);
            animation.setInterpolator(getInterpolator());

            this.startAnimation(animation);
        }
    }
}
