package animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * The rotating half of the wiggle that a selectable tile shows while the list is edited: a small
 * turn about the tile's centre, back and forth without end.
 */
public class PrimaryWiggleAnimation extends RotateAnimation {

    public PrimaryWiggleAnimation() {
        super(-1.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(120);
        setRepeatCount(Animation.INFINITE);
        setRepeatMode(Animation.REVERSE);
    }
}
