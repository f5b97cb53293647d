/*
 * Animator callback that, when a row's slide-out animation ends, tells the view holder's swipe
 * listener, if any, which position slid, reading both through InspectionItemViewHolder's static
 * accessors.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final InspectionItemViewHolder outer;

    AnimationEndListener(InspectionItemViewHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (InspectionItemViewHolder.getSwipeListener(outer) != null) {
            InspectionItemViewHolder.getSwipeListener(outer).onSwipeEnd(InspectionItemViewHolder.getPosition(outer));
        }
    }
}
