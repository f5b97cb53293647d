package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stands in for PhotoView (chrisbanes, not served by the registry): the image view that the library lets the user
 * pinch-zoom. The app only shows images in it, so here it is a plain image view that layouts can inflate.
 */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without pinch-zoom there is nothing to switch on or off. */
    public void setZoomable(boolean zoomable) {
    }

    /** Scales the image about the view's centre; without pinch-zoom nothing animates. */
    public void setScale(float scale, boolean animate) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
