/*
 * Static helpers set enter, exit, pop-enter and pop-exit animations on a FragmentTransaction and
 * return the same transaction, so the caller can keep chaining.
 */
package br.com.cylerel.vistorias.common;

import androidx.fragment.app.FragmentTransaction;

import br.com.cylerel.vistorias.R;

public class FragmentTransitions {
    public static FragmentTransaction applySlideInTransition(FragmentTransaction fragmentTransaction) {
        return fragmentTransaction
                .setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.slide_out,
                        R.anim.slide_in_pop,
                        R.anim.slide_out_pop);
    }

    /**
     * Swaps the pairs of applySlideInTransition, so a forward change plays the pop slides and
     * popping the back stack plays the forward ones.
     */
    public static FragmentTransaction applySlideOutTransition(FragmentTransaction fragmentTransaction) {
        return fragmentTransaction
                .setCustomAnimations(
                        R.anim.slide_in_pop,
                        R.anim.slide_out_pop,
                        R.anim.slide_in,
                        R.anim.slide_out);
    }

    /**
     * Forward and back-stack changes use the same fade pair.
     */
    public static FragmentTransaction applyFadeTransition(FragmentTransaction fragmentTransaction) {
        return fragmentTransaction
                .setCustomAnimations(
                        R.anim.fade_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.fade_out);
    }
}
