/*
 * Builds a vertical layout with a title above a chip group, and setTags fills the group with one
 * chip per tag. Chip check changes go to the callbacks from setOnTagAdded and setOnTagRemoved,
 * which are read as each event fires, so they may be set before or after setTags. The enabled
 * state reaches chips when they are created and on each later setEnabled call.
 */
package tagview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A titled group of tags shown as checkable chips, checked in [color]. Checking a chip reports the
 * tag as added, unchecking as removed; with single selection checking one unchecks the others.
 */
class TagGroupView(context: Context, private val color: Int) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val chipGroup = ChipGroup(context)
    /**
     * Null until set; a check change before then reaches no callback.
     */
    private var onTagAdded: ((TagItem) -> Unit)? = null
    private var onTagRemoved: ((TagItem) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(chipGroup)
    }

    var label: String?
        get() = titleView.text?.toString()
        set(value) {
            titleView.text = value
        }

    var isSingleSelection: Boolean
        get() = chipGroup.isSingleSelection
        set(value) {
            chipGroup.isSingleSelection = value
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until chipGroup.childCount) chipGroup.getChildAt(i).isEnabled = enabled
    }

    fun setTags(items: List<TagItem>, selected: Array<String>) {
        chipGroup.removeAllViews()
        // A ColorStateList uses the first matching state set, so checked comes first and the empty
        // set catches every other state.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        for (item in items) {
            val chip = Chip(context)
            chip.text = item.name
            chip.chipIcon = item.icon
            chip.isCheckable = true
            chip.isCheckedIconVisible = false
            // Set before the listener is attached below, so showing the initial selection fires no
            // callback; a chip starts checked when its tag's name appears in selected.
            chip.isChecked = item.name in selected
            chip.isEnabled = isEnabled
            chip.chipBackgroundColor = ColorStateList(states, intArrayOf(color, Color.WHITE))
            chip.setTextColor(ColorStateList(states, intArrayOf(Color.WHITE, color)))
            chip.chipStrokeColor = ColorStateList.valueOf(color)
            chip.setOnCheckedChangeListener { _, checked ->
                if (checked) onTagAdded?.invoke(item) else onTagRemoved?.invoke(item)
            }
            chipGroup.addView(chip)
        }
    }

    fun setOnTagAdded(listener: (TagItem) -> Unit) {
        onTagAdded = listener
    }

    fun setOnTagRemoved(listener: (TagItem) -> Unit) {
        onTagRemoved = listener
    }
}
