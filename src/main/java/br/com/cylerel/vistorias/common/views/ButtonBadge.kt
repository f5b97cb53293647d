/*
 * Bundles an ImageButton and a badge ImageView into one FrameLayout view, inflated from
 * view_button_badge. XML attributes choose the icon and whether the badge starts visible. After
 * that, showBadge and hideBadge toggle the badge, and the enabled state and click listener are
 * passed on to the inner button.
 */
package br.com.cylerel.vistorias.common.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import br.com.cylerel.vistorias.common.R
import extensions.gone
import extensions.visible

class ButtonBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays -1 until assigned. Each assignment loads the resource into the inner button straight
     * away, so it can only be set after button is found in init.
     */
    var buttonIcon = -1
        set(value) {
            field = value
            button.setImageResource(value)
        }

    private val button: ImageButton
    private val badge: ImageView

    private var badgeVisible = false

    init {
        // Passing this as the root attaches the layout and returns this view, so the findViewById
        // calls below search the inflated children.
        val view = View.inflate(context, R.layout.view_button_badge, this)

        button = view.findViewById(R.id.button)
        badge = view.findViewById(R.id.badge)

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.ButtonBadge, defStyleAttr, 0)
                .apply {
                    // If the attribute is absent, this yields 0, which still goes through the
                    // setter to the button.
                    buttonIcon = getResourceId(R.styleable.ButtonBadge_icon, 0)
                    badgeVisible = getBoolean(R.styleable.ButtonBadge_badgeVisible, false)
                }.recycle()
        }

        // This runs even when attrs is null, so with no XML setting the badge starts gone and the
        // flag agrees with it.
        if (badgeVisible) showBadge() else hideBadge()
    }

    fun hideBadge() {
        badge.gone()
        badgeVisible = false
    }

    fun showBadge() {
        badge.visible()
        badgeVisible = true
    }

    fun setButtonColor(color: Int) {
        // Tints only the background drawable with SRC_ATOP, leaving the icon image unchanged.
        button.background.setColorFilter(
            color,
            PorterDuff.Mode.SRC_ATOP
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }

    /**
     * The listener goes on the inner button, which receives the touches; the FrameLayout itself
     * never gets one.
     */
    override fun setOnClickListener(listener: OnClickListener?) = button.setOnClickListener(listener)
}
