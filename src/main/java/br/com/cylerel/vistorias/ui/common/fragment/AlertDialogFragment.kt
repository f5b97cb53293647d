/*
 * Shows a dialog with a heading, a message, an icon and one or two action buttons, all given as
 * resource IDs and colours. newInstance puts the values into the arguments Bundle under fixed
 * keys. onViewCreated passes either the saved state or those arguments to restoreState, which
 * calls each setter in turn, and each setter stores its field and updates the views if they exist.
 * onSaveInstanceState writes the same fields under the same keys, so a recreated dialog shows the
 * same content. A button click sends that action's actionId to the parent fragment, which onAttach
 * requires to implement OnAlertDialogListener.
 */
package br.com.cylerel.vistorias.ui.common.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import br.com.cylerel.vistorias.R
import app.binding.ImageActionBinding
import extensions.hide
import extensions.isMediumScreen
import extensions.isSmallScreen
import extensions.show
import java.io.Serializable

/**
 * DialogFragment with behaviour equal to AlertDialog.
 */
class AlertDialogFragment : ContentDialog() {
    /**
     * The parent fragment implements this and receives the actionId of whichever button was
     * clicked.
     */
    interface OnAlertDialogListener {
        fun onActionClicked(actionId: String)
    }

    companion object {

        /**
         * The keys written here are the ones restoreState reads. A null secondaryAction is stored
         * as null, and the dialog then shows only the primary button.
         */
        fun newInstance(
            title: Int,
            message: Int,
            icon: Int,
            primaryAction: DialogAction,
            secondaryAction: DialogAction? = null,
            color: Int = Color.BLACK,
        ): AlertDialogFragment {
            val dialog = AlertDialogFragment()
            val arguments = Bundle().apply {
                putInt("TITLE", title)
                putInt("MESSAGE", message)
                putInt("ICON", icon)
                putInt("COLOR", color)
                putSerializable("PRIMARY_ACTION", primaryAction)
                putSerializable("SECONDARY_ACTION", secondaryAction)
            }
            dialog.arguments = arguments

            return dialog
        }

        private fun onPrimaryClicked(fragment: AlertDialogFragment, view: View) {
            fragment.listener?.onActionClicked(fragment.primaryAction!!.actionId)
        }

        private fun onSecondaryClicked(fragment: AlertDialogFragment, view: View) {
            fragment.listener?.onActionClicked(fragment.secondaryAction!!.actionId)
        }
    }

    /**
     * Serializable so the action can be stored in the arguments and in the saved-state Bundle.
     */
    data class DialogAction(
        val actionId: String,
        @StringRes val title: Int
    ) : Serializable

    /**
     * Set in onCreateView and cleared in onDestroy. The setters use safe calls, so a call while it
     * is null only stores the field.
     */
    private var binding: ImageActionBinding? = null

    private var listener: OnAlertDialogListener? = null

    /**
     * Stays -1 until restoreState runs and is saved unchanged.
     */
    @StringRes private var titleRes = -1
    @StringRes private var messageRes = -1
    @DrawableRes private var iconRes = -1
    @ColorInt private var color = Color.BLACK

    private var primaryAction: DialogAction? = null
    private var secondaryAction: DialogAction? = null

    fun setTitleRes(@StringRes title: Int) {
        this.titleRes = title

        // The string resource is parsed as HTML, so markup inside it appears as styled text.
        // getString needs the fragment to be attached.
        binding?.headingText?.text = htmlToSpanned(getString(title))
    }

    fun setMessageRes(@StringRes message: Int) {
        this.messageRes = message

        binding?.bodyText?.text = htmlToSpanned(getString(message))
    }

    fun setIconRes(@DrawableRes icon: Int) {
        this.iconRes = icon

        binding?.iconImage?.setImageResource(icon)
    }

    fun setColor(@ColorInt color: Int) {
        this.color = color

        // Disabled buttons turn gray and enabled ones use the given colour. Passing red gives a
        // red filled left button and a red outline and text on the right button.
        val textColor = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
            intArrayOf(Color.GRAY, color)
        )

        binding?.leftButton?.backgroundTintList = textColor
        binding?.rightButton?.strokeColor = textColor
        binding?.rightButton?.setTextColor(textColor)
    }

    fun setPrimaryAction(primaryAction: DialogAction) {
        this.primaryAction = primaryAction

        binding?.leftButton?.text = getString(primaryAction.title)

        // The click reads primaryAction when the click happens, so it reports whatever action was
        // set last.
        binding?.leftButton?.setOnClickListener { v -> onPrimaryClicked(this, v) }
    }

    fun setSecondaryAction(secondaryAction: DialogAction?) {
        this.secondaryAction = secondaryAction

        // A null action hides the right button, which leaves only the primary action visible.
        if (secondaryAction != null) {

            binding?.rightButton?.show()
            binding?.rightButton?.text = getString(this.secondaryAction!!.title)
            binding?.rightButton?.setOnClickListener { v -> onSecondaryClicked(this, v) }
        }
        else {

            binding?.rightButton?.hide()
        }
    }

    // region LIFECYCLE
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the parent fragment is checked. The dialog must be shown by a fragment that
        // implements the listener, or attaching throws.
        if (parentFragment is OnAlertDialogListener) {
            listener = parentFragment as OnAlertDialogListener
        } else {
            throw RuntimeException("$parentFragment must implement OnAlertDialogListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Removes the platform title bar, because the inflated layout draws its own heading.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ImageActionBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same keys as the arguments, so restoreState can read either Bundle without any
        // change.
        outState.putInt("TITLE", titleRes)
        outState.putInt("MESSAGE", messageRes)
        outState.putInt("ICON", iconRes)
        outState.putInt("COLOR", color)
        outState.putSerializable("PRIMARY_ACTION", primaryAction)
        outState.putSerializable("SECONDARY_ACTION", secondaryAction)

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The window exists by this point because onCreateDialog has already run.
        dialog?.window?.attributes?.windowAnimations = R.style.SlideDialogAnimation

        // Saved state takes priority, so values changed through the setters after creation survive
        // recreation.
        restoreState(savedInstanceState ?: requireArguments())
    }
    // endregion

    override fun calculateWidth(fullWidth: Int): Int {

        // The same widths as the base class: a 1000px frame gives 1000, 800 or 500.
        val multiplier = if (context?.isSmallScreen() == true) 1F else if (context?.isMediumScreen() == true) .8F else .5F
        return (fullWidth * multiplier).toInt()
    }

    override fun calculateHeight(fullHeight: Int): Int {

        // Wraps the content height instead of the base class's full height, so the window fits the
        // text and buttons.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun htmlToSpanned(string: String): Spanned {
        return HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    private fun restoreState(arguments: Bundle) {
        setTitleRes(arguments.getInt("TITLE"))
        setMessageRes(arguments.getInt("MESSAGE"))
        setIconRes(arguments.getInt("ICON"))
        setColor(arguments.getInt("COLOR"))
        // A hard cast, so PRIMARY_ACTION must be present. The safe cast on the next line gives
        // null when the secondary action is absent.
        setPrimaryAction(arguments.getSerializable("PRIMARY_ACTION") as DialogAction)
        setSecondaryAction(arguments.getSerializable("SECONDARY_ACTION") as? DialogAction)
    }

    private fun requireBinding() : ImageActionBinding {
        // Throws outside the span from onCreateView to onDestroy.
        return binding!!
    }
}
