/*
 * ProgressBar that draws itself as a horizontal line split at the current progress, with an
 * optional text label, and can animate between two progress values. Progress is used directly as a
 * percentage of the width, so values are read as 0 to 100. animateToProgress drives an
 * ObjectAnimator whose update listener calls setProgress, which stores the percent that onDraw
 * reads. The label changes only through setText. Colours, stroke width and label visibility come
 * from the cc_NKProgressBar attributes in the constructor.
 */
package br.com.cylerel.vistorias.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.Keep;

import br.com.cylerel.vistorias.R;

public class NKProgressBar extends ProgressBar {
    private final int colorPrimary;
    private final int colorSecondary;

    private final int colorDefault;
    private int remainingColor;
    private int progressColor;
    private int progressPercent;
    private Paint strokePaint;
    private String label;

    private Paint textPaint = new Paint();
    /**
     * Each instance has its own animator; starting an animation on a bar cancels only a
     * running animation on that same bar.
     */
    private ObjectAnimator progressAnimator;
    private boolean showText;
    private float strokeWidth;

    public NKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These hold colour resource ids, not colour values; they are resolved with getColor where
        // they are read.
        colorPrimary = R.color.color_primary;
        colorSecondary = R.color.color_secondary;
        colorDefault = R.color.color_primary;

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Resources resources = getContext().getResources();

        TypedArray attributes = getContext()
                .obtainStyledAttributes(attrs, R.styleable.cc_NKProgressBar);

        // Defaults: the label is shown, the stroke uses stroke_width_default, progress is drawn in
        // color_primary and the remaining part in color_secondary.
        showText = attributes.getBoolean(R.styleable.cc_NKProgressBar_progressShowText, true);

        strokeWidth = attributes.getDimension(
                R.styleable.cc_NKProgressBar_progressStrokeWidth,
                resources.getDimensionPixelSize(R.dimen.stroke_width_default));

        progressColor = attributes.getColor(
                R.styleable.cc_NKProgressBar_progressColor,
                resources.getColor(colorDefault));

        remainingColor = attributes.getColor(
                R.styleable.cc_NKProgressBar_remainingColor,
                resources.getColor(colorSecondary));

        attributes.recycle();
        // The label starts as "0%" and setProgress never updates it; only setText replaces it.
        this.label = "0%";

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void applyAnimatedProgress(final ProgressCallback callback,
                                       ValueAnimator valueAnimator) {

        // The animated float is truncated, so 42.9 becomes 42. Progress and onProgress change only
        // when that integer changes, which is at most once per whole step.
        final int animatedValue = ((Float)valueAnimator.getAnimatedValue()).intValue();

        if (animatedValue != getProgress()) {
            setProgress(animatedValue);

            if (callback != null) {
                callback.onProgress(animatedValue);
            }
        }
    }

    public void animateToProgress(final int fromProgress,
                                  final int toProgress,
                                  final ProgressCallback callback) {

        // A fromProgress of 0 leaves the current progress as it is until the first animation frame
        // sets it.
        if(fromProgress != 0) {
            // initial progress
            setProgress(fromProgress);
        }

        if (progressAnimator != null && progressAnimator.isRunning()) {
            // cancel() also fires the old animator's onAnimationEnd, which sets the old target and
            // calls the old callback's onFinished before the new animation starts.
            progressAnimator.cancel();
        }

        // The property name maps to setAnimateProgress by reflection; that setter does nothing,
        // and the update listener applies each value.
        progressAnimator = ObjectAnimator.ofFloat(this,
                "animateProgress",
                fromProgress,
                toProgress);

        progressAnimator.setDuration(1500);
        progressAnimator.setInterpolator(new LinearInterpolator());

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                if (callback != null) {
                    callback.onStarted();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // set to final progress
                setProgress(toProgress);

                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        progressAnimator.addUpdateListener((valueAnimator) -> applyAnimatedProgress(callback, valueAnimator));

        progressAnimator.start();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Resources resources = getContext().getResources();
        // Half the height puts the line on the vertical centre of the view.
        int progressHeight = getHeight() / 2;
        // For example, a width of 400 and progress 25 draw the progress part from 0 to 100 px and
        // the remaining part from 100 to 400 px.
        int progressRemainingWidth = (int) ((this.getWidth() * progressPercent) / 100f);

        /*
        * Progress
        */

        strokePaint.setStrokeWidth(strokeWidth);
        // Both segments share strokePaint, so its colour is set again before each line is drawn.
        strokePaint.setColor(progressColor);
        canvas.drawLine(0,
                progressHeight,
                progressRemainingWidth,
                progressHeight,
                strokePaint);

        /*
        * Remaining
        */

        strokePaint.setColor(remainingColor);
        canvas.drawLine(progressRemainingWidth,
                progressHeight,
                getWidth(),
                progressHeight,
                strokePaint);

        // textX centres the label horizontally, and textY puts its baseline the
        // sub_margin_progress_bar_message dimension above the middle, over the line.
        if (!TextUtils.isEmpty(label) && showText) {
            int textX = (int) (getMeasuredWidth() / 2 -
                    textPaint.measureText(label) / 2);
            int textY = getMeasuredHeight() / 2 -
                    resources.getDimensionPixelSize(R.dimen.sub_margin_progress_bar_message);

            textPaint.setColor(resources.getColor(colorDefault));
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_progress_bar));
            textPaint.setStyle(android.graphics.Paint.Style.FILL);
            textPaint.setAntiAlias(true);
            textPaint.setShadowLayer(0.1f, 0, 1, Color.GRAY);

            canvas.drawText(this.label, textX, textY, textPaint);
        }
    }

    // Setter for the "animateProgress" property used by the animator
    @Keep
    public void setAnimateProgress(float progress) {

    }

    /**
     * Stores the value both in the ProgressBar and in progressPercent, which onDraw reads as the
     * split point.
     */
    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        this.progressPercent = progress;
    }

    public synchronized void setText(String message) {
        label = message;
    }

    public interface ProgressCallback {
        void onFinished();
        void onProgress(int percent);
        void onStarted();
    }
}
