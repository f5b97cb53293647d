/*
 * A loading overlay that fades in on show and fades out on hide, with an inflated layout that
 * holds an optional header and sub text. shownAt records when the overlay became visible and is
 * cleared on hide. hide uses it to keep the overlay on screen for at least one second,
 * rescheduling itself when called sooner. A callback passed to hide runs once the fade-out
 * animation's duration has passed, and any exception it throws is logged rather than propagated.
 */
package br.com.cylerel.vistorias.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppLogger;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StyleableAttrIds;

import java.util.concurrent.Callable;

public class LoadingView extends RelativeLayout {
    /**
     * Null while hidden; set when the view is shown through show or through the defaultVisibility
     * attribute.
     */
    private Long shownAt;
    private View animatedView;
    private TextView headerView;
    private TextView subTextView;

    private Animation showAnimation;
    private Animation hideAnimation;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // The animations and visibility changes apply to this whole view.
        animatedView = this;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.LOADING_VIEW);

        int n = a.getIndexCount();

        boolean defaultVisibility = false;
        boolean compact = false;
        String headerText = null;

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.LoadingView_defaultVisibility:
                    defaultVisibility = a.getBoolean(attr, false);
                    break;
                case R.styleable.LoadingView_compact:
                    compact = a.getBoolean(attr, false);
                    break;
                case R.styleable.LoadingView_headerText:
                    headerText = a.getString(attr);
                    break;
            }
        }

        a.recycle();

        initView(headerText, defaultVisibility, compact);
    }

    private void initView(String headerText, boolean defaultVisibility, boolean compact) {
        // Being visible at construction counts as being shown, so a hide that comes soon after
        // still waits out the one-second minimum.
        if (defaultVisibility) {
            this.setVisibility(View.VISIBLE);
            shownAt = System.currentTimeMillis();
        } else {
            this.setVisibility(View.GONE);
        }

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // compact selects the compact layout; otherwise the tiny layout is used.
        View rootView = inflater.inflate(compact ? R.layout.loading_view_compact :
                R.layout.loading_view_tiny, this, false);

        headerView = rootView.findViewById(R.id.headerView);
        setHeaderText(headerText);

        subTextView = rootView.findViewById(R.id.subTextView);

        this.addView(rootView);
    }

    private static void callQuietly(Callable c) {
        try {
            c.call();
        } catch(Exception ex) {
            AppLogger.logStackTrace(ex);
        }
    }

    private void hideDelayed(Callable callback) {
        hide(callback);
    }

    public void hide(final Callable<Void> callback) {
        // With shownAt null the duration is 0, so hiding happens at once.
        Long duration = shownAt != null ? System.currentTimeMillis() - shownAt : 0;

        // Let it show for at least a second
        if (shownAt != null && duration < 1000) {
            // For example, if the view was shown 300 ms ago, hide is retried after 700 ms, when
            // the duration check then passes.
            postDelayed(() -> hideDelayed(callback), 1000 - duration);
        } else {
            if (callback != null) {
                // The callback is timed to the fade-out duration rather than to an animation
                // listener, and a failure inside it is only logged.
                postDelayed(() -> callQuietly(callback), hideAnimation.getDuration());
            }

            animatedView.startAnimation(hideAnimation);
            // Visibility becomes GONE right after the animation starts; clearing shownAt marks the
            // view as hidden for the next hide.
            animatedView.setVisibility(GONE);

            shownAt = null;
        }
    }

    public void show() {
        animatedView.startAnimation(showAnimation);
        animatedView.setVisibility(VISIBLE);

        shownAt = System.currentTimeMillis();
    }

    public void setHeaderText(String headerText) {
        // A null header is ignored, so the current text and visibility are kept.
        if (headerView != null && headerText != null) {
            headerView.setText(headerText);
            headerView.setVisibility(VISIBLE);
        }
    }

    public void setHeaderTextViewVisibility(int visibility) {
        if (headerView != null) {
            headerView.setVisibility(visibility);
        }
    }

    public void setSubText(String text){
        if (subTextView != null) {
            // Setting text always makes the sub text visible, even when the text is empty.
            subTextView.setText(text);
            subTextView.setVisibility(VISIBLE);
        }
    }

    public void setSubTextViewVisibility(int visibility) {
        if (subTextView != null) {
            subTextView.setVisibility(visibility);
        }
    }

}
