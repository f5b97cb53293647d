/*
 * A dialog for editing an inspectionable's label and choosing its type from a spinner, backed by
 * InspectionableRenameViewModel. onViewCreated reads the id from the arguments set by newInstance,
 * builds the view model from the current template, fills the views and then watches saveEnabled to
 * switch the save button on and off. Text edits reach the view model only between onResume and
 * onPause, while spinner picks reach it through onItemSelected. Save stores the changes and closes
 * the dialog, and cancel logs an analytics event and closes it.
 */
package app.inspection.rename

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsTracker
import app.binding.ToolbarSpinnerBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.ForbiddenCharFilter
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences

class InspectionableRenameDialog : ContentDialog(), AdapterView.OnItemSelectedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so no view is referenced once the view is
     * destroyed.
     */
    private var binding: ToolbarSpinnerBinding? = null
    /**
     * Throws if read before onCreateView has set binding or after onDestroyView has cleared it.
     */
    private val viewBinding get() = binding!!
    /**
     * Stays uninitialized when no template is available, which is why onResume checks it.
     */
    private lateinit var mViewModel: InspectionableRenameViewModel
    private lateinit var mAdapter: ArrayAdapter<String>
    /**
     * Black until onViewCreated reads the preference colour, and then used for the enabled button
     * text.
     */
    private var textColor = Color.BLACK

    /**
     * Ignores fullHeight and always asks for a wrap-content height.
     */
    override fun calculateHeight(fullHeight: Int): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ToolbarSpinnerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.AnimationDialog

        // Arguments win over the saved state, so the saved bundle is read only when arguments is
        // null.
        @Suppress("NAME_SHADOWING")
        val savedInstanceState = arguments ?: savedInstanceState
        // If neither bundle exists the id is -1, but a bundle without the key gives 0 from
        // getLong.
        val inspectionableId = savedInstanceState?.getLong("INSPECTIONABLE_ID") ?: -1L

        textColor = InspectionPreferences.getCurrentColor(context)

        // Without a template nothing below runs, so the views stay empty and mViewModel stays
        // unset.
        val inspectionTemplate = inspectionViewModel.getTemplate() ?: return
        // The view model is scoped to this fragment, and the factory runs only when none exists
        // yet, passing the template and id. activity!! throws if the fragment is detached.
        mViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = activity!!.application
                @Suppress("UNCHECKED_CAST")
                return InspectionableRenameViewModel(application, inspectionTemplate, inspectionableId) as T
            }
        })[InspectionableRenameViewModel::class.java]

        val inspectionTemplateConfig = inspectionTemplate.config
        // Falls back to 40 characters when the config or its limit is null.
        val inspectionableNameMaxLength = inspectionTemplateConfig?.inspectionableNameMaxLength ?: 40

        setupViews(inspectionableNameMaxLength)

        mViewModel.saveEnabled.observe(viewLifecycleOwner, FunctionObserver { enabled ->
            updateButtonState(enabled == true)
        })
    }

    /**
     * Stores the picked position so that save can use it.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        viewBinding.spinner.setSelection(position, false)
        mViewModel.setSelectedTypeIndex(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onPause() {
        super.onPause()
        // The watcher is removed here and added again in onResume, so edits made while paused
        // don't reach the view model.
        viewBinding.editText.removeTextChangedListener(textWatcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (::mViewModel.isInitialized) viewBinding.editText.addTextChangedListener(textWatcher)
    }

    private fun setupViews(inspectionableNameMaxLength: Int) {
        // Runs before onResume attaches the watcher, so this first label isn't sent back to the
        // view model.
        viewBinding.editText.setText(mViewModel.getLabel())

        val lengthFilter = InputFilter.LengthFilter(inspectionableNameMaxLength)
        // This replaces any filters set in the layout, capping the length and applying
        // ForbiddenCharFilter.
        viewBinding.editText.filters = arrayOf(lengthFilter, ForbiddenCharFilter())

        mAdapter = ArrayAdapter<String>(requireActivity(), R.layout.item_spinner_text, mViewModel.getTypeOptions())
        mAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        viewBinding.spinner.adapter = mAdapter
        // Restores the stored type without animation before this fragment becomes the listener.
        viewBinding.spinner.setSelection(mViewModel.getSelectedTypeIndex(), false)
        viewBinding.spinner.onItemSelectedListener = this

        viewBinding.firstButton.setOnClickListener {
            AnalyticsTracker.logEvent("inspectionable_rename_cancel")
            dismiss()
        }

        viewBinding.secondButton.setOnClickListener {
            mViewModel.save()
            dismiss()
        }

        // The first row matches a disabled button, giving gray, and the second matches an enabled
        // one, giving textColor.
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(Color.GRAY, textColor)
        val colorStateList = ColorStateList(states, colors)
        viewBinding.firstButton.setTextColor(colorStateList)
        viewBinding.secondButton.setTextColor(colorStateList)
        viewBinding.firstButton.rippleColor = colorStateList
        viewBinding.secondButton.rippleColor = colorStateList
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Sends the whole current text after each change.
            mViewModel.setLabel(s.toString())

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Sets a plain colour on the save button, replacing the colour state list applied in
     * setupViews.
     */
    private fun updateButtonState(enable: Boolean) {
        if (enable) {
            viewBinding.secondButton.isEnabled = true
            viewBinding.secondButton.setTextColor(textColor)
        } else {
            viewBinding.secondButton.isEnabled = false
            viewBinding.secondButton.setTextColor(Color.GRAY)
        }
    }

    companion object {
        /**
         * Stores the id under the key that onViewCreated reads back.
         */
        fun newInstance(inspectionableId: Long) = InspectionableRenameDialog().apply {
            arguments = Bundle().apply { putLong("INSPECTIONABLE_ID", inspectionableId) }
        }
    }
}
