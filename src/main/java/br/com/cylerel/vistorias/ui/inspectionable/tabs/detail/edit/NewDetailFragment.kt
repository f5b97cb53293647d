/*
 * Shows a dialog form for adding a detail to an inspectionable item, keeping three trimmed text
 * inputs in DetailViewModel. The setup order in onViewCreated matters: readArguments fills the
 * view model first, then the text watchers and button colors are attached, and only after that is
 * the refresh dispatched and the LiveData observed. Tapping actionButton saves through the view
 * model, and a true value from getDone closes the dialog. Every close goes through dismiss, which
 * asks for confirmation when typed input is unsaved. The item id, option type and detail type
 * travel in a Bundle under the same three keys used by newInstance and onSaveInstanceState.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.edit

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DismissListener
import app.core.AppLogger
import app.core.KeyboardUtils
import app.binding.FormScrollBinding

class NewDetailFragment : ContentDialog() {
    private var _binding: FormScrollBinding? = null
    private var accentColor = Color.BLACK
    private var alertDialog: AlertDialog? = null
    private var detailHost: DismissListener? = null

    private val viewModel: DetailViewModel by viewModels()

    /**
     * Returns true only when nothing is saved yet and at least one field holds non-empty text.
     * Because the fields are trimmed, a field with only spaces counts as empty.
     */
    private fun hasUnsavedChanges(): Boolean {
        return !viewModel.isSaved() &&
            (
                viewModel.detailName?.isNotEmpty() == true ||
                    viewModel.detailValue?.isNotEmpty() == true ||
                    viewModel.rule?.isNotEmpty() == true
                )
    }

    private fun readArguments(savedInstanceState: Bundle?) {
        // A saved state takes priority over the original arguments, so a recreated dialog reads
        // the values that onSaveInstanceState wrote.
        val bundle = savedInstanceState ?: requireArguments()

        // A missing id gives -1. A missing option or detail string leaves the view model's value
        // unchanged.
        viewModel.inspectionableId = bundle.getLong("ITEM_ID_KEY", -1)
        bundle.getString("OPTION_TYPE_KEY")?.let {
            viewModel.optionType = OptionType.from(it)
        }
        bundle.getString("DETAIL_TYPE_KEY")?.let {
            // An unknown detail type string falls back to SectionType.Detail.
            viewModel.detailType = SectionType.fromValue(it) ?: SectionType.Detail
        }

        // Throws IllegalStateException when inspectionViewModel has no template.
        viewModel.template = checkNotNull(inspectionViewModel.getTemplate())

        accentColor = InspectionPreferences.getCurrentColor(context)
    }

    private fun setupColors() {
        val colorAccent = accentColor
        // ColorStateList uses the first state set that matches, so a disabled button is gray and
        // an enabled one uses the accent color. For example, actionButton stays gray while
        // getCanSave reports false.
        val buttonStates = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled),
        )
        val buttonColors = intArrayOf(Color.GRAY, colorAccent)
        val states = ColorStateList(buttonStates, buttonColors)
        binding.button.setTextColor(states)
        binding.actionButton.setTextColor(states)
        binding.button.setRippleColor(states)
        binding.actionButton.setRippleColor(states)

        binding.actionButton.setOnClickListener {
            viewModel.save(inspectionViewModel.getInspectionData().value)
        }

        binding.button.setOnClickListener {
            dismiss()
        }
    }

    private fun setupTextWatchers() {
        binding.fieldB.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                // The predicate strips spaces and control characters from both ends, so "  Door\n"
                // is stored as "Door".
                viewModel.detailName = s.toString().trim { it <= ' ' }
            }
        })

        binding.fieldA.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                viewModel.rule = s.toString().trim { it <= ' ' }
            }
        })

        binding.fieldC.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                viewModel.detailValue = s.toString().trim { it <= ' ' }
            }
        })
    }

    private fun showDiscardDialog(listener: DialogInterface.OnClickListener) {
        val builder =
            AlertDialog.Builder(
                requireActivity(),
                R.style.ThemeOverlay_Vistorias_Dialog_Alert,
            )
        builder.setTitle(getString(R.string.dialog_leave_detail_title))
        builder.setMessage(getString(R.string.dialog_leave_detail_message))
        builder.setPositiveButton(R.string.dialog_leave_detail_positive, listener)
        builder.setNegativeButton(R.string.dialog_leave_detail_neutral, null)
        // The dialog is kept in a field so that onPause can close it.
        alertDialog = builder.create()
        alertDialog?.show()
    }

    /**
     * If there are unsaved changes, discard runs only when the positive button is pressed, and the
     * negative button does nothing. Otherwise discard runs at once. The method returns false on
     * both paths.
     */
    private fun guardDiscard(discard: () -> Unit): Boolean {
        if (hasUnsavedChanges()) {
            showDiscardDialog(
                DialogInterface.OnClickListener { _, _ ->
                    discard()
                },
            )
        } else {
            discard()
        }
        return false
    }

    private val binding: FormScrollBinding get() = checkNotNull(_binding)

    override fun dismiss() {
        guardDiscard {
            // The host's onDismiss is called only if the dialog has an activity that is not
            // finishing. A host that is not a DismissListener leaves detailHost null, and the call
            // is skipped.
            super.dismiss()

            activity?.takeIf { !it.isFinishing }?.let {
                detailHost?.onDismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the parent fragment safely, so any other parent gives null instead of throwing.
        detailHost = parentFragment as? DismissListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Removes the title bar before the view is inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        _binding = FormScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, reading binding throws IllegalStateException.
        _binding = null
    }

    override fun onPause() {
        KeyboardUtils.hideKeyboardFromActivity(activity)

        // Closes the discard prompt here so that it does not stay open while the fragment is
        // paused.
        if (alertDialog?.run { isShowing } == true) {
            alertDialog?.dismiss()
        }
        super.onPause()
    }

    override fun onResume() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
        AppLogger.logUserAction("Open " + viewModel.inspectionable!!.path + "/addDetail/newDetail")
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        with(outState) {
            putLong("ITEM_ID_KEY", viewModel.inspectionableId)
            putString("OPTION_TYPE_KEY", viewModel.optionType.type)
            putString("DETAIL_TYPE_KEY", viewModel.detailType.value)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        // ADJUST_PAN shifts the window so the focused field stays visible above the keyboard.
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Custom_DialogAnimation)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        readArguments(savedInstanceState)
        setupTextWatchers()
        setupColors()

        // Called after readArguments, so the refresh runs with the id, types and template already
        // set.
        viewModel.dispatchRefresh()

        viewModel.getCanSave().run {
            observe(viewLifecycleOwner) {
                binding.actionButton.isEnabled = it
            }
        }

        viewModel.getDone().run {

            observe(viewLifecycleOwner) {
                // The flag is reset before dismissing. Otherwise the LiveData would deliver the
                // stored true again to a new observer, for example after recreation, and close the
                // dialog a second time. This dismiss still goes through guardDiscard.
                if (it == true) {
                    viewModel.resetDone()
                    dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * Creates the dialog with its arguments under the keys that readArguments expects.
         */
        fun newInstance(
            itemId: Long,
            detailType: SectionType,
            optionType: OptionType,
        ) = NewDetailFragment().apply {
            arguments =
                Bundle().apply {
                    putLong("ITEM_ID_KEY", itemId)
                    putString("OPTION_TYPE_KEY", optionType.type)
                    putString("DETAIL_TYPE_KEY", detailType.value)
                }
        }
    }
}
