/*
 * Shows a validation result as a list of messages in a bottom sheet that sits collapsed when there
 * are problems and is hidden when there are none. Setting validation or displayChildrenFailure
 * rebuilds the message list, which then either hides the sheet or fills the list and title and
 * shows it. The BottomSheetBehavior exists only once the view is attached, so state changes made
 * before that do nothing, and attaching rebuilds the messages once more to apply them. The visible
 * flag is shared with the state callback, which uses it to decide whether a hidden sheet should
 * snap back to collapsed.
 */
package br.com.cylerel.vistorias.ui.common.view

import app.inspection.list.MessageListAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.validation.ValidationResult
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetValidationView : LinearLayout {

    private var adapter: MessageListAdapter? = null
    /**
     * Rebuilt from scratch by every updateMessages call; its size drives both the title count and
     * whether the sheet is shown.
     */
    private val messages = ArrayList<String>()

    var validation: ValidationResult? = null
        set(value) {
            field = value
            updateMessages()
        }

    var displayChildrenFailure: Boolean = true
        set(value) {
            field = value
            updateMessages()
        }

    internal var visible = false
    internal var bottomSheetBehavior: BottomSheetBehavior<BottomSheetValidationView>? = null
    private var handle: View? = null
    internal var arrow: ImageView? = null
    private var title: TextView? = null
    private var messagesList: RecyclerView? = null

    private val sheetCallback = BottomSheetStateCallback(this)

    private fun updateMessages() {
        messages.clear()
        validation?.apply {
            // The qualified name targets the view's own list, because bare names inside apply can
            // resolve to the validation result's members first.
            this@BottomSheetValidationView.messages.addAll(messages)
            if (displayChildrenFailure) {
                failedChildren.forEach {
                    // Each failed checklist child adds the same generic line, so two failed
                    // checklist paths give two identical messages; any other child gets a
                    // formatted line with its description.
                    if (it in arrayOf(KeyPathEnum.BUILDING_CHECKLIST, KeyPathEnum.BUILDING_ROOMS_CHECKLIST, KeyPathEnum.BUILDING_ROOMS_ITEMS_CHECKLIST)) {
                        this@BottomSheetValidationView.messages += context.getString(R.string.validation_open_checklist)
                    } else {
                        this@BottomSheetValidationView.messages += context.getString(R.string.invalid_field_format, it.getDescription(context))
                    }
                }
            }
        }

        // A null validation also ends up here and hides the sheet.
        if (messages.isEmpty()) {
            hide()
        } else {
            // The adapter is kept in a field so that setBottomListView can attach it to a list set
            // later.
            adapter = MessageListAdapter(messages)
            messagesList?.adapter = adapter
            // The count is passed both to pick the plural form and as the format argument, so 3
            // messages pick the "other" form showing 3.
            title?.text = context.resources.getQuantityString(R.plurals.x_validation_problems, messages.size, messages.size)
            show()
        }
    }

    private fun setBottomListView(value: RecyclerView?) {
        this.messagesList = value
        this.messagesList?.apply {
            layoutManager = LinearLayoutManager(this@BottomSheetValidationView.context)
            adapter = this@BottomSheetValidationView.adapter
        }
    }

    /**
     * Whether the sheet lists any problem.
     */
    fun hasErrors(): Boolean = messages.isNotEmpty()

    /**
     * Clearing the flag first stops the state callback from collapsing the sheet again when
     * STATE_HIDDEN arrives.
     */
    fun hide() {
        visible = false
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * The only constructor takes attributes, so the view is built from a layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateViews()
    }

    fun inflateViews() {
        val view = View.inflate(context, R.layout.bottom_sheet_validation_view, this)
        handle = view.findViewById(R.id.bottom_sheet_handle)
        title = view.findViewById(R.id.bottom_sheet_title)
        setBottomListView(view.findViewById(R.id.validation_messages_list))
        arrow = view.findViewById(R.id.bottom_sheet_arrow)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // BottomSheetBehavior.from throws unless this view's layout params carry a
        // BottomSheetBehavior inside a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(this)

        // Needed so that hide() can move the sheet to STATE_HIDDEN.
        bottomSheetBehavior?.isHideable = true

        handle?.setOnClickListener {
            toggleSheet()
        }
        bottomSheetBehavior?.addBottomSheetCallback(sheetCallback)

        // Applies any validation set before attachment, when there was no behavior to change.
        updateMessages()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the callback here keeps a later re-attach, which adds it again, from
        // registering it twice.
        bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
    }

    /**
     * Reports the sheet's own flag, not the Android View visibility.
     */
    fun isVisible(): Boolean = visible

    fun show() {
        // Skipped when already visible and not hidden, so a message update does not collapse an
        // expanded sheet.
        if (!visible || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            visible = true
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Only switches between collapsed and expanded; a tap while dragging, settling or hidden does
     * nothing.
     */
    private fun toggleSheet() {
        when {
            bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}
