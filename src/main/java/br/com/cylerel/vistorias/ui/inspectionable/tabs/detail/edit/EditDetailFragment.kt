/*
 * Shows a dialog where the user picks or types the value of one named detail of an inspected item,
 * with suggested values listed in a RecyclerView. Arguments packed by newInstance, or the same
 * keys from saved state, are copied into DetailViewModel in onViewCreated. From then on, LiveData
 * observers feed the view model's state back into the views: suggestions, whether saving is
 * allowed, the selected value, the chosen option's rule and a done flag. Saving happens on the
 * save button or on a suggestion tap, and a true done flag dismisses the dialog. Every dismissal
 * goes through runWithConfirm, which may first ask the user to discard unsaved input.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.edit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DetailScreenBinding
import app.core.AppLogger
import app.core.KeyboardUtils
import extensions.hide
import extensions.show
import app.inspection.Detail
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.MessageDialog
import br.com.cylerel.vistorias.common.RecyclerViewFlingBehavior
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion
import br.com.cylerel.vistorias.template.data.entity.ValueSuggestion
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DismissListener

class EditDetailFragment : ContentDialog() {
    companion object {
        private const val ITEM_ID_KEY = "ITEM_ID_KEY"
        private const val EDIT_DETAIL_NAME_KEY = "EDIT_DETAIL_NAME_KEY"
        private const val IS_ANIMATED_KEY = "IS_ANIMATED_KEY"
        private const val OPTION_TYPE_KEY = "OPTION_TYPE_KEY"
        private const val DETAIL_TYPE_KEY = "DETAIL_TYPE_KEY"

        /**
         * Enum-like arguments are stored as their string forms (optionType.type, detailType.value)
         * and rebuilt by readArguments. With the default isAnimated of false, onCreateView applies
         * the slide window animation and removes the dim behind the dialog.
         */
        fun newInstance(
            itemId: Long,
            detailType: SectionType,
            optionType: OptionType,
            detailTitle: String,
            isAnimated: Boolean = false
        ): EditDetailFragment {
            val fragment = EditDetailFragment()
            val bundle = Bundle()
            bundle.putLong(ITEM_ID_KEY, itemId)
            bundle.putString(EDIT_DETAIL_NAME_KEY, detailTitle)
            bundle.putBoolean(IS_ANIMATED_KEY, isAnimated)
            bundle.putString(OPTION_TYPE_KEY, optionType.type)
            bundle.putString(DETAIL_TYPE_KEY, detailType.value)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroy; getBinding throws if it is called outside that
     * span.
     */
    private var _binding: DetailScreenBinding? = null
    private val detailViewModel: DetailViewModel by viewModels()
    private val valuesAdapter = DetailValuesAdapter()
    private var isAnimated: Boolean = false
    private var alertDialog: AlertDialog? = null
    private var dismissListener: DismissListener? = null
    /**
     * Stays black until readArguments loads the saved inspection color; setupButtons reads it, so
     * it must run after readArguments.
     */
    private var accentColor = Color.BLACK
    /**
     * Full line count of the current rule text, measured in updateRuleExpand, so collapseRule can
     * animate maxLines back to it.
     */
    private var ruleLineCount = 0
    private val flingBehavior = RecyclerViewFlingBehavior()

    private fun getBinding(): DetailScreenBinding = _binding!!

    private fun getViewModel(): DetailViewModel = detailViewModel

    /**
     * Runs block at once when nothing needs confirming, otherwise only from the positive button of
     * the discard dialog. It always returns false.
     */
    private fun runWithConfirm(block: () -> Unit): Boolean {
        if (shouldConfirmExit()) {
            showConfirmDialog { _, _ -> block() }
        } else {
            block()
        }

        return false
    }

    /**
     * Animates maxLines down to 2 over 200 ms and swaps in the expand icon only once the animation
     * ends.
     */
    private fun expandRule() {
        val lines = getBinding().secondText
        val animation = ObjectAnimator.ofInt(
            lines,
            "maxLines",
            2
        )
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                val image = ContextCompat.getDrawable(context!!, R.drawable.ic_action_expand)
                getBinding().image.setImageDrawable(image)
                super.onAnimationEnd(animation)
            }
        })
        animation.duration = 200
        animation.start()
    }

    /**
     * Animates maxLines back to the measured ruleLineCount; unlike expandRule, the icon changes
     * immediately rather than at the end of the animation.
     */
    private fun collapseRule() {
        val lines = getBinding().secondText
        val animation = ObjectAnimator.ofInt(
            lines,
            "maxLines",
            ruleLineCount
        )
        val image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_action_collapse)
        getBinding().image.setImageDrawable(image)
        animation.duration = 200
        animation.start()
    }

    /**
     * Confirmation is needed only for unsaved, non-empty input: a value of "abc" that has not been
     * saved asks first, while a null or empty value closes at once.
     */
    private fun shouldConfirmExit(): Boolean {
        return !getViewModel().isSaved() && getViewModel().detailValue?.isNotEmpty() == true
    }

    private fun onSuggestionsChanged(options: List<ValueSuggestion>) {
        setOptions(options)
    }

    private fun onSaveEnabledChanged(enabled: Boolean) {
        getBinding().actionButton.isEnabled = enabled
    }

    private fun onSelectedValueChanged(detail: Detail?) {
        valuesAdapter.setSelectedValue(detail?.value)
    }

    private fun onSuggestionSelected(suggestion: OptionSuggestion?) {
        showRule(suggestion)
    }

    /**
     * A null or false value is ignored. resetDone runs before dismiss, and dismiss still goes
     * through runWithConfirm.
     */
    private fun onFinishedChanged(done: Boolean?) {
        if (done == true) {
            getViewModel().resetDone()
            dismiss()
        }
    }

    private fun onKeyboardVisibility(state: KeyboardState?) {
        // Collapses the app bar with animation so the list has more room while typing; a closed
        // keyboard leaves the bar as it is.
        if (state == KeyboardState.Open) {
            getBinding().appBar.setExpanded(false, true)
        }
    }

    private fun showRule(optionSuggestion: OptionSuggestion?) {
        getBinding().thirdText.text = optionSuggestion?.label
        // Resource id 0 removes any background from the label view.
        getBinding().thirdText.setBackgroundResource(0)

        if (optionSuggestion?.rule?.isNotEmpty() == true) {
            getBinding().secondText.show()
            getBinding().secondText.text = optionSuggestion.rule
            getBinding().container.setOnClickListener {
                // The click toggles between the two-line view and the full text according to the
                // rule's current line count.
                if (getBinding().secondText.lineCount > 2) {
                    expandRule()
                } else {
                    collapseRule()
                }
            }
            // lineCount is only valid after layout, so the measurement is posted to run once the
            // new rule text has been laid out.
            getBinding().secondText.post {
                updateRuleExpand()
            }
        } else {
            getBinding().secondText.hide()
            getBinding().image.hide()
        }
    }

    private fun updateRuleExpand() {
        // The posted call may run after onDestroy has cleared the binding, in which case it does
        // nothing.
        val binding = _binding ?: return
        ruleLineCount = binding.secondText.lineCount
        // A rule wrapping to 5 lines stores 5, is cut to 2 lines and shows the toggle icon; a
        // 2-line rule hides the icon.
        if (ruleLineCount > 2) {
            binding.secondText.maxLines = 2
            binding.image.show()
        } else {
            binding.image.hide()
        }
    }

    private fun setOptions(options: List<ValueSuggestion>) {
        valuesAdapter.setItems(options)
    }

    private fun setupList() {
        getBinding().toolbar.title = getString(R.string.title_suggest_option)
        // The layout params are assigned back after the behavior change so the CoordinatorLayout
        // picks up the fling behavior.
        val params = getBinding().appBar.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = flingBehavior
        getBinding().appBar.layoutParams = params

        getBinding().recyclerView.layoutManager = LinearLayoutManager(context)
        getBinding().recyclerView.setHasFixedSize(true)
        getBinding().recyclerView.adapter = valuesAdapter

        valuesAdapter.setOnItemClickListener {
            onValueSuggestionClick(it)
        }

        valuesAdapter.setOnItemLongClickListener {
            onValueSuggestionLongClick(it)
        }

        valuesAdapter.setOnTextChangedListener {
            onValueEdited(it)
        }
    }

    /**
     * A tap saves the chosen value immediately with the current inspection data, without waiting
     * for the save button.
     */
    private fun onValueSuggestionClick(valueSuggestion: ValueSuggestion) {
        getViewModel().detailValue = valueSuggestion.value
        getViewModel().save(inspectionViewModel.getInspectionData().value)
    }

    /**
     * A button removing the detail is offered when a detail already exists for this name and type;
     * otherwise one removing the long-pressed value from the suggestions. Returning true consumes
     * the long click.
     */
    private fun onValueSuggestionLongClick(valueSuggestion: ValueSuggestion): Boolean {
        val dialog = MessageDialog(
            activity, valueSuggestion.value
        )
        // Checks whether a detail is already stored for this item, type and name (a null name is
        // searched as ""); the result decides which secondary button the dialog offers.
        val repository = DetailRepository()
        val detail =
            repository.findDetail(
                getViewModel().inspectionableId,
                getViewModel().detailType,
                getViewModel().detailName.orEmpty()
            )

        if (detail != null) {
            dialog.setSecondaryButton(
                getString(R.string.menu_remove_option_title)
            ) { view -> onReplaceConfirmed(detail, dialog, view) }
            dialog.show()
        } else {
            dialog.setSecondaryButton(
                getString(R.string.menu_select_option_title)
            ) { view -> onAddConfirmed(valueSuggestion, dialog, view) }
            dialog.show()
        }
        // Both branches show the dialog before returning.
        return true
    }

    private fun onReplaceConfirmed(
        detail: Detail,
        dialog: MessageDialog,
        view: View
    ) {
        // Deletes the stored detail through the view model and closes the message dialog.
        getViewModel().delete(detail)
        dialog.dismiss()
    }

    private fun onAddConfirmed(valueSuggestion: ValueSuggestion, dialog: MessageDialog, view: View) {
        // Removes only the long-pressed value from the suggestion list; no detail is deleted.
        getViewModel().deleteValueSuggestion(valueSuggestion)
        dialog.dismiss()
    }

    private fun onValueEdited(text: String) {
        getViewModel().detailValue = text
    }

    /**
     * The negative button has no listener and just closes the dialog. The dialog is kept in
     * alertDialog so onPause can close it if it is still showing.
     */
    private fun showConfirmDialog(onClickListener: DialogInterface.OnClickListener) {
        val builder =
            AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.title_discard_changes_dialog))
        builder.setMessage(getString(R.string.alert_message_discard_changes))
        builder.setPositiveButton(
            R.string.SIM,
            onClickListener
        )
        builder.setNegativeButton(
            R.string.button_text_cancel,
            null
        )
        alertDialog = builder.create()
        alertDialog?.show()
    }

    private fun readArguments(bundle: Bundle?) {
        // A missing bundle gives id -1, and an unknown detail type falls back to
        // SectionType.Detail.
        getViewModel().inspectionableId = bundle?.getLong(ITEM_ID_KEY) ?: -1
        getViewModel().detailName = bundle?.getString(EDIT_DETAIL_NAME_KEY)
        bundle?.getString(OPTION_TYPE_KEY)?.also {
            getViewModel().optionType = OptionType.from(it)
        }
        bundle?.getString(DETAIL_TYPE_KEY)?.also {
            getViewModel().detailType = SectionType.fromValue(it) ?: SectionType.Detail
        }
        // The template is asserted non-null here, so opening this dialog without a loaded template
        // throws.
        getViewModel().template = inspectionViewModel.getTemplate()!!
        isAnimated = bundle?.getBoolean(IS_ANIMATED_KEY) ?: false
        accentColor = InspectionPreferences.getCurrentColor(requireContext())
    }

    private fun setupButtons() {
        // Both buttons turn gray when disabled and take the accent color when enabled; for
        // example, while getCanSave is false the save button is gray.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(Color.GRAY, accentColor)
        )
        getBinding().button.setTextColor(colorStateList)
        getBinding().actionButton.setTextColor(colorStateList)
        getBinding().button.rippleColor = colorStateList
        getBinding().actionButton.rippleColor = colorStateList
        getBinding().actionButton.setOnClickListener {
            onSaveClick(it)
        }
        getBinding().button.setOnClickListener{
            onCancelClick(it)
        }
    }

    private fun onSaveClick(view: View) {
        getViewModel().save(inspectionViewModel.getInspectionData().value)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * super.dismiss runs inside the confirmed block, so cancelling the discard dialog leaves this
     * dialog open. The listener is skipped when the activity is finishing.
     */
    override fun dismiss() {
        runWithConfirm {
            super.dismiss()
            if (activity?.isFinishing == false) dismissListener?.onDismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the parent fragment is missing or does not implement DismissListener; the ?.
        // call in dismiss then skips the notification.
        dismissListener = parentFragment as? DismissListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The window is set up here, before readArguments runs in onViewCreated, so isAnimated is
        // read directly from saved state or arguments.
        isAnimated = (savedInstanceState ?: arguments)?.getBoolean(IS_ANIMATED_KEY) ?: false
        if (!isAnimated) {
            dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        _binding = DetailScreenBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPause() {
        // The keyboard is hidden and any open discard dialog is closed so neither stays on screen
        // while the fragment is paused.
        KeyboardUtils.hideKeyboardFromActivity(activity)
        alertDialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
        val item = getViewModel().inspectionable
        // Asserts that the view model has already loaded the inspectionable and logs its path with
        // the detail name.
        AppLogger.logUserAction("Open ${item!!.path}/addDetail/editDetail(${getViewModel().detailName})")

        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the same keys newInstance uses, so readArguments can read savedInstanceState in
        // place of the arguments after recreation.
        outState.putLong(ITEM_ID_KEY, getViewModel().inspectionableId)
        outState.putString(EDIT_DETAIL_NAME_KEY, getViewModel().detailName)
        outState.putBoolean(IS_ANIMATED_KEY, isAnimated)
        outState.putString(OPTION_TYPE_KEY, getViewModel().optionType.type)
        outState.putString(DETAIL_TYPE_KEY, getViewModel().detailType.value)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        // Must run before setupButtons, which needs accentColor, and before dispatchRefresh, which
        // needs the id, type and name set here.
        readArguments(savedInstanceState ?: requireArguments())
        setupList()
        setupButtons()
        getViewModel().dispatchRefresh()

        getViewModel().getValueSuggestions().observe(viewLifecycleOwner) {
            // The suggestion list is asserted non-null before it is handed to the adapter.
            onSuggestionsChanged(it!!)
        }

        getViewModel().getCanSave().observe(viewLifecycleOwner) {
            onSaveEnabledChanged(it)
        }

        getViewModel().getDetail().observe(viewLifecycleOwner) {
            onSelectedValueChanged(it)
        }

        getViewModel().getOptionSuggestion().observe(viewLifecycleOwner) {
            onSuggestionSelected(it)
        }

        getViewModel().getDone().observe(viewLifecycleOwner) {
            onFinishedChanged(it)
        }

        // Keyboard state is watched on the activity's content view, and only while this fragment's
        // view lifecycle is active.
        activity?.findViewById<View>(android.R.id.content)?.also { rootView ->
            KeyboardVisibilityLiveData(rootView).observe(viewLifecycleOwner) {
                onKeyboardVisibility(it)
            }
        }
    }
}
