/*
 * Displays the current photo, and can lay a previous photo over it that the user wipes across by
 * dragging. The previous photo and a divider share a horizontal row whose weights add up to 100,
 * and the previous photo's weight is its share of the width. Touches on the overlay layer are
 * turned into that share by updateSplit and then applied by setWeights. The two setters load the
 * images at a computed best size and switch zoom on the main photo. The placeholder text shows
 * only while neither path is set.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import coil.dispose
import coil.load
import app.binding.PhotoViewBinding
import extensions.gone
import extensions.invisible
import extensions.isTablet
import extensions.visible

class PhotoCompareView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {


    private var photoPath: String? = null
    private var previousPhotoPath: String? = null

    private lateinit var binding: PhotoViewBinding

    var onComparisonBeginListener: (() -> Unit)? = null
    var onComparisonEndListener: (() -> Unit)? = null


    init {
        initViews()
    }


    /**
     * On a tablet this uses the full screen width. On a phone it takes a 4:3 width from
     * bestHeight; for example, 2000 px of screen height minus an 80 px status bar gives a height
     * of 1920 and a width of 2560.
     */
    private val bestWidth: Int
        get() {
            return if (context.isTablet) {
                resources.displayMetrics.widthPixels
            } else {
                (bestHeight / 3f * 4f).toInt()
            }
        }
    private val screenWidth: Int
        get() {
            return resources.displayMetrics.widthPixels
        }

    private val bestHeight: Int
        get() {
            return if (context.isTablet) {
                (resources.displayMetrics.widthPixels * 3f / 4f).toInt()
            } else {
                resources.displayMetrics.heightPixels - statusBarHeight
            }
        }
    /**
     * Returns 0 when the system does not provide this dimension.
     */
    private val statusBarHeight: Int
        get() {
            var statusBarHeight = 0
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
            return statusBarHeight
        }
    /**
     * Changes the view's current layout params in place, so the view must already have params.
     */
    private fun setHeightAndWidth(toResizeView: View) {
        val viewLayoutParams = toResizeView.layoutParams
        viewLayoutParams.height = bestHeight
        viewLayoutParams.width = bestWidth
        invalidate()
    }


    private fun updateMessageVisibility() {
        if (previousPhotoPath == null && photoPath == null) {
            binding.textView.visible()
        } else {
            binding.textView.invisible()
        }
    }

    /**
     * The weights are clamped so that neither goes below 0 and they always add up to 100. For
     * example, 120 gives 100 and 0, and -5 gives 0 and 100.
     */
    private fun setWeights(percentage: Float) {
        val amount = 100f
        var weight1 = percentage
        var weight2 = amount - weight1
        if (weight1 < 0) {
            weight1 = 0f
            weight2 = amount - weight1
        }
        if (weight2 < 0) {
            weight2 = 0f
            weight1 = amount - weight2
        }
        val params1 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight1)
        binding.imageView.layoutParams = params1
        val params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight2)
        binding.divider.layoutParams = params2
    }

    /**
     * Consumes every event so the overlay keeps getting the rest of the gesture. The begin
     * callback fires on every move event, not once per drag, and a cancel ends the comparison
     * without moving the split.
     */
    private inner class SplitTouchListener : View.OnTouchListener {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    onComparisonBeginListener?.invoke()
                    updateSplit(event.rawX)
                }
                MotionEvent.ACTION_UP -> {
                    updateSplit(event.rawX)
                    onComparisonEndListener?.invoke()
                }
                MotionEvent.ACTION_CANCEL -> onComparisonEndListener?.invoke()
            }
            return true
        }

    }


    /**
     * The binding is inflated without a parent and then added, and the view starts split 50/50
     * with the comparison row hidden until a previous photo is set.
     */
    fun initViews() {
        val inflater = LayoutInflater.from(context)
        binding = PhotoViewBinding.inflate(inflater, null, false)
        addView(binding.root)

        setWeights(50f)
        binding.linearLayout.gone()
        binding.overlayLayout.setOnTouchListener(SplitTouchListener())
    }


    /**
     * Converts a raw screen x into the previous photo's percentage of the centred best-width area.
     * For example, with a 1080 px screen, bestWidth 960 and x = 600: left = 600 - 60 = 540, and
     * the percentage is 100 - (420 * 100 / 960) = 56.25.
     */
    fun updateSplit(draggedToX: Float) {
        val left = draggedToX - (screenWidth - bestWidth) / 2

        val percentage = (100 - ((bestWidth - left) * 100 / bestWidth))

        setWeights(percentage)

        binding.linearLayout.requestLayout()
    }

    /**
     * Muda a visibilidade do overlay.
     *
     * @param alpha values from 0 to 1.0
     */
    fun setBeforeAlpha(alpha: Float) {
        binding.imageView.alpha = alpha
        // At alpha 0.05 or below the overlay is removed from the layout, and because it receives
        // the drag touches, dragging stops too.
        binding.overlayLayout.visibility = (if (alpha > 0.05) VISIBLE else View.GONE)
    }

    /**
     * Zoom is enabled only if no previous photo is set at this point, and setPreviousPhotoPath
     * later turns it off. Clearing the previous photo afterwards does not turn zoom back on, so
     * the order of calls matters.
     */
    fun setPhotoPath(path: String?) {
        this.photoPath = path

        var loaded = false
        if (path != null) {
            loaded = binding.photoView.load(path) {
                size(bestWidth, bestHeight)
            } != null
        }

        if (!loaded) {
            // When there is no path, any pending request is disposed so that an old load cannot
            // fill the view.
            binding.photoView.dispose()
        }

        binding.photoView.setZoomable(previousPhotoPath == null)
        binding.photoView.setScale(1.0f, false)

        setHeightAndWidth(binding.frameLayout)
        setWeights(50f)

        updateMessageVisibility()
    }

    /**
     * Each call resizes the comparison row to the best size and moves the split back to the
     * middle.
     */
    fun setPreviousPhotoPath(path: String?) {
        this.previousPhotoPath = path

        if (path != null) {
            binding.imageView.load(path) {
                size(bestWidth, bestHeight)
            }
            binding.linearLayout.visible()
            binding.photoView.setZoomable(false)
        } else {
            binding.linearLayout.gone()
            // Clears the old bitmap so it does not show again when the row is made visible later.
            binding.imageView.setImageBitmap(null)
        }

        setHeightAndWidth(binding.linearLayout)
        setWeights(50f)

        updateMessageVisibility()
    }
}
