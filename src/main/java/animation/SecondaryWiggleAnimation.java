package animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The shifting half of the wiggle that a selectable tile shows while the list is edited: a small
 * vertical shift, back and forth without end, out of step with the turn.
 */
public class SecondaryWiggleAnimation extends TranslateAnimation {

    public SecondaryWiggleAnimation() {
        super(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, -0.01f, Animation.RELATIVE_TO_SELF, 0.01f);
        setDuration(150);
        setRepeatCount(Animation.INFINITE);
        setRepeatMode(Animation.REVERSE);
    }
}
