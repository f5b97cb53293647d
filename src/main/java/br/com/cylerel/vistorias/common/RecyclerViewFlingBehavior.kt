/*
 * An AppBarLayout behavior that adjusts nested flings using the direction of the last pre-scroll.
 * onNestedPreScroll stores whether the latest dy was downward. onNestedFling reads that flag to
 * force the fling's vertical sign to match it. For upward flings over a RecyclerView, it then
 * replaces the consumed flag based on the first visible adapter position before delegating to the
 * base behavior.
 */
package br.com.cylerel.vistorias.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class RecyclerViewFlingBehavior : AppBarLayout.Behavior {

    companion object

    private var isScrollingDown: Boolean = false

    constructor() : super()

    /**
     * This two-argument constructor lets the behavior be created from layout XML attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        var flingConsumed: Boolean = consumed

        var flingVelocityY: Float = velocityY

        // Flip the fling when it goes against the last scroll direction
        if ((flingVelocityY > 0 && !isScrollingDown) || (flingVelocityY < 0 && isScrollingDown)) {
            // For example, velocityY 1200 after a last dy of -5 becomes -1200.
            flingVelocityY *= -1
        }

        // Upward fling in a list counts as consumed once the first child is past index 3
        if (target is RecyclerView && flingVelocityY < 0) {
            // If the first attached child is at adapter position 5 the result is true, and at
            // position 2 it is false. Either way it overrides the consumed value passed in.
            flingConsumed =
                (target.getChildAdapterPosition(target.getChildAt(0)) > 3)
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, flingVelocityY, flingConsumed)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: AppBarLayout,
        target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Zero dy counts as not scrolling down.
        isScrollingDown = dy > 0
    }

}
