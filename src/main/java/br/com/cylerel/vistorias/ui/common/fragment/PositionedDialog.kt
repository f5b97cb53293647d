/*
 * A base dialog placed at a screen position derived from an anchor view, with a transparent window
 * that does not dim what lies behind it. Callers pass the Bundle from calculatePosition as the
 * arguments. onCreate takes the position from the arguments on first creation and from saved state
 * afterwards, and onCreateView applies it to the window with top-left gravity. Subclasses swap
 * child fragments into frame_layout through setContent, and each child receives the container's
 * measured height.
 */
package br.com.cylerel.vistorias.ui.common.fragment

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.binding.FrameLayoutBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FragmentTransitions
import kotlin.math.roundToInt
import app.storage.BitmapUtils

abstract class PositionedDialog : DialogFragment() {
    companion object {
        fun calculatePosition(
            activity: Activity,
            parentView: View,
            isFromLeftToRight: Boolean
        ): Bundle {
            // getLocationInWindow fills index 0 with x and index 1 with y. The status bar height
            // is subtracted from y in both branches.
            val location = IntArray(2)

            parentView.getLocationInWindow(location)

            val x: Int
            val y: Int

            val padding = 10f
            // Left-to-right aligns the dialog's left edge with the anchor and drops it 10dp lower.
            // Otherwise the right edge is aligned on the assumption that the dialog is 320dp wide.
            // For example, with an anchor at x=900 and width 100, and 320dp equal to 960px: x =
            // 900 - 960 + 100 = 40.
            if (isFromLeftToRight) {
                val right = BitmapUtils.dpToPx(activity.baseContext, padding)

                x = location[0].toFloat().roundToInt()
                y = (location[1] - BitmapUtils.getStatusBarHeight(activity) + right).roundToInt()
            } else {
                val dialogWidth = BitmapUtils.dpToPx(activity.baseContext, 320f)

                x = (location[0] - dialogWidth + parentView.width).roundToInt()
                y = (location[1] - BitmapUtils.getStatusBarHeight(activity)).toFloat().roundToInt()
            }

            return Bundle().apply {
                putInt("POSITION_X_KEY", x)
                putInt("POSITION_Y_KEY", y)
            }
        }
    }

    /**
     * Zero is kept when no bundle is given, which places the dialog at the top-left corner.
     */
    private var positionX = 0
    private var positionY = 0

    private var _binding: FrameLayoutBinding? = null
    private val binding get() = _binding!!

    private fun restorePosition(bundle: Bundle?) {
        if (bundle != null) {
            positionX = bundle.getInt("POSITION_X_KEY", 0)
            positionY = bundle.getInt("POSITION_Y_KEY", 0)
        }
    }

    fun setContent(fragment: Fragment?, animated: Boolean = true) {
        if (fragment == null) {
            return
        }

        // The measured height is 0 if no layout pass has run yet.
        val parentHeight = binding.frameLayout.measuredHeight

        // send data to children's
        if (fragment.arguments != null) {
            val arguments: Bundle? = fragment.arguments
            arguments?.putInt("PARENT_HEIGHT_IN_PX_KEY", parentHeight)
        } else {
            fragment.arguments = Bundle().apply {
                putInt("PARENT_HEIGHT_IN_PX_KEY", parentHeight)
            }
        }

        childFragmentManager.beginTransaction().apply {
            if (animated) {
                FragmentTransitions.applySlideInTransition(this)
            }

            // Added to the back stack, so going back restores the previous child.
            replace(R.id.frame_layout, fragment).addToBackStack(null).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restoring from saved state keeps the original position after recreation, even though the
        // arguments still carry it too.
        if (savedInstanceState == null) {
            restorePosition(arguments)
        } else {
            restorePosition(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog?.window?.let { window ->
            // Remove the flag FLAG_DIM_BEHIND to avoid dimming background dialog
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            // Transparent window background
            window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            window.attributes.apply {
                windowAnimations = R.style.Fade

                // With TOP|LEFT gravity, x and y act as offsets from the top-left corner.
                gravity = Gravity.TOP or Gravity.LEFT
                x = positionX
                y = positionY
            }
        }

        _binding = FrameLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        _binding = null
    }

    /**
     * Written under the argument keys so restorePosition can read either bundle the same way.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("POSITION_X_KEY", positionX)
        outState.putInt("POSITION_Y_KEY", positionY)

        super.onSaveInstanceState(outState)
    }
}
