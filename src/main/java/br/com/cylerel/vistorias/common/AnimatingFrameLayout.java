/*
 * A FrameLayout subclass with only the constructor taking a context and XML attributes, adding no
 * behavior.
 */
package br.com.cylerel.vistorias.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AnimatingFrameLayout extends FrameLayout {

    public AnimatingFrameLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

}
