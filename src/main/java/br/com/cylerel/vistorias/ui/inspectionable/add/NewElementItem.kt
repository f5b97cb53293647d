/*
 * An editable list row for typing a new inspectionable name. Binding resets the row to an empty
 * text field limited to the given length and filtered for forbidden characters. The keyboard opens
 * on the first bind only, and the name is committed on focus loss or the Done action. Committing
 * runs once per item: it hands a non-blank name to the listener and then always asks the listener
 * to refresh the list.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import app.core.KeyboardUtils
import app.list.ListItem
import app.list.ListItemHolder
import br.com.cylerel.vistorias.common.ForbiddenCharFilter

class NewElementItem(private val newElementListener: Listener, private val inspectionableNameMaxLength: Int) : InspectionableItem() {
    private var holder: ItemViewHolder? = null
    /**
     * Set on the first commit; later calls return null without touching the listener.
     */
    private var committed = false
    private var keyboardShown = false

    override fun onRemove(context: Context) {}

    /**
     * Reports itself equal to every other item.
     */
    override fun compareTo(other: ListItem): Int {
        return 0
    }

    override fun createHolder(rowView: View): ListItemHolder {
        return ItemViewHolder(rowView)
    }

    override fun bindView(context: Context, viewHolder: Any, isFirst: Boolean, isLast: Boolean) {
        val holder = viewHolder as ItemViewHolder
        // Remembers the holder so commitName and the animation methods can reach this row's views.
        this.holder = holder
        holder.setOwner(this)
        holder.imageView.setImageDrawable(null)
        holder.imageView.setBackgroundColor(0)
        holder.titleView.text = ""
        holder.titleView.visibility = View.INVISIBLE
        holder.editText.setText("")
        holder.editText.visibility = View.VISIBLE
        holder.editText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(inspectionableNameMaxLength),
            ForbiddenCharFilter()
        )
        stopAnimation()
        holder.setBadgeText("0")
        holder.container.setForeground(null)
        // The keyboard opens on the first bind only, so rebinding the same item doesn't reopen it.
        if (!keyboardShown) {
            KeyboardUtils.showKeyboard(context, holder.editText)
            keyboardShown = true
        }
        holder.editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                commitName(context)
            }
        }
        holder.editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitName(context)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun stopAnimation() {
        holder?.container?.clearAnimation()
        holder?.container?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun startAnimation() {}

    override fun invalidateView() {
        holder?.invalidateViews()
    }

    /**
     * Reports itself as neither selectable nor selected, and ignores attempts to change selection.
     */
    override fun isSelectable(): Boolean {
        return false
    }

    override fun isSelected(): Boolean {
        return false
    }

    override fun setSelected(isSelected: Boolean) {}

    fun commitName(context: Context): InspectionableItem? {

        if (committed) {
            return null
        }
        // The flag is set before focus is cleared, so any call the focus listener makes during
        // that step returns at once.
        committed = true
        // Requires bindView to have run; with no bound holder this throws.
        val holder = holder!!
        KeyboardUtils.clearFocusAndHideKeyboard(context, holder.editText)
        val name = holder.editText.text.toString()
        // Blank text such as "   " skips onNameEntered and yields null, but the list is still
        // refreshed.
        val item = if (name.isBlank()) null else newElementListener.onNameEntered(name)
        newElementListener.refreshList()
        return item
    }

    /**
     * Callbacks to the owning screen: onNameEntered receives the untrimmed text and may return an
     * item, and refreshList is called after every commit.
     */
    interface Listener {
        fun onNameEntered(name: String): InspectionableItem?
        fun refreshList()
    }
}
