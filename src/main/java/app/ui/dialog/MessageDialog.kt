/*
 * Shows a message under a toolbar title, with one button that closes the dialog. newInstance puts
 * the message and title in the arguments, and onViewCreated reads them back and lets saved state
 * override them before binding them to the views. The binding exists from onCreateView until
 * onDestroy.
 */
package app.ui.dialog

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import app.binding.ToolbarButtonBinding
import extensions.isTablet

/**
 * Modal com alerta.
 */
class MessageDialog : ContentDialog() {

    private var binding: ToolbarButtonBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroy, while binding
     * is null.
     */
    private val currentBinding get() = checkNotNull(binding)

    companion object {

        const val EXTRA_CONTENT = "content"
        const val EXTRA_TITLE = "title"

        /**
         * Cria um nova instância do modal.
         *
         * @param content Conteúdo.
         * @param title Título.
         */
        fun newInstance(content: String, title: String): MessageDialog {
            return MessageDialog().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CONTENT, content)
                    putString(EXTRA_TITLE, title)
                }
            }
        }

    }

    /**
     * Filled in onViewCreated and written out in onSaveInstanceState, so a recreated dialog
     * restores them.
     */
    private var content: String? = null

    private var title: String? = null

    override fun calculateWidth(fullWidth: Int): Int {
        // Tablets use the full width and other devices 80%, so 1080 px becomes 864 px, truncated
        // by toInt.
        val multiplier = if (context?.isTablet() == true) {
            1.0f
        } else {
            0.8f
        }
        return (fullWidth * multiplier).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title flag has to be requested before the dialog gets its content view. When
        // there is no dialog, the call is skipped.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ToolbarButtonBinding.inflate(inflater, container, false)
        return currentBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_CONTENT, content)
        outState.putString(EXTRA_TITLE, title)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { bundle ->
            bundle.getString(EXTRA_CONTENT)?.let { content = it }
            bundle.getString(EXTRA_TITLE)?.let { title = it }
        }

        // This runs after the arguments are read, so saved values win. A missing key keeps the
        // argument value.
        savedInstanceState?.let { state ->
            state.getString(EXTRA_CONTENT)?.let { content = it }
            state.getString(EXTRA_TITLE)?.let { title = it }
        }

        currentBinding.titleText.text = content
        // The title is a format argument of message_dialog_title and is not shown on its own.
        currentBinding.toolbar.title = getString(R.string.message_dialog_title, title)
        currentBinding.actionButton.setOnClickListener {
            dismiss()
        }

        // The disabled entry comes first, and ColorStateList uses the first matching state. Gray
        // therefore applies only when the button is disabled, and the same list also colors the
        // ripple.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
            Color.GRAY,
            InspectionPreferences.getCurrentColor(requireContext())
        )
        val color = ColorStateList(states, colors)
        currentBinding.actionButton.setTextColor(color)
        currentBinding.actionButton.rippleColor = color
    }

}
