/*
 * Dialog for renaming one inspectionable and picking its type from a spinner. The id comes from
 * the arguments and the template from the shared view model. onViewCreated builds a view model
 * scoped to this dialog from the id and template, and only then sets up the views. Typing and
 * spinner picks go to the view model, and its validity LiveData turns the save button on or off.
 * Save writes the changes and cancel logs an event, and both close the dialog. When there is no
 * template, no view model is built and the views stay unwired.
 */
package br.com.cylerel.vistorias.ui.inspectionable.rename

import app.analytics.AnalyticsTracker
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.NameInputFilter
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.ThemeColors
import app.binding.ToolbarSpinnerBinding as DialogInspectionableRenameBinding

class InspectionableRenameDialog : ContentDialog(), AdapterView.OnItemSelectedListener {

    private var _binding: DialogInspectionableRenameBinding? = null
    private val binding get() = _binding!!

    private lateinit var mAdapter: ArrayAdapter<String>
    private lateinit var mViewModel: InspectionableRenameViewModel
    /**
     * Defaults to black and is replaced by the theme text color in onViewCreated before setupViews
     * uses it for the button colors.
     */
    private var textColor = Color.BLACK


    private val nameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Each edit sends the full text to the view model, which then checks again whether the
            // form is valid.
            mViewModel.setName(s.toString())
        }

    }

    override fun getHeightType(screenHeightSize: Int): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Hide dialog window title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        _binding = DialogInspectionableRenameBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun onCancelClick(view: View) {
        AnalyticsTracker.logEvent("inspectionable_rename_cancel")
        dismiss()
    }

    private fun onSaveClick(view: View) {
        mViewModel.save()
        dismiss()
    }

    /**
     * Needs mViewModel to be set first. The name is filled in here, before onResume attaches
     * nameWatcher, so loading the current name does not go through setName.
     */
    private fun setupViews(inspectionableNameMaxLength: Int) {
        binding.nameEditText.setText(mViewModel.getName())
        // The length cap comes from the template config. NameInputFilter runs after the length
        // filter.
        binding.nameEditText.filters = arrayOf(InputFilter.LengthFilter(inspectionableNameMaxLength), NameInputFilter())

        mAdapter = ArrayAdapter<String>(
            requireActivity(),
            R.layout.item_spinner,
            mViewModel.typeSuggestions
        )
        mAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        binding.typeSpinner.adapter = mAdapter
        // Shows the type the view model found for the item; false asks the spinner not to animate
        // the change.
        binding.typeSpinner.setSelection(mViewModel.getSelectedIndex(), false)
        binding.typeSpinner.onItemSelectedListener = this

        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.saveButton.setOnClickListener { onSaveClick(it) }

        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )
        // Index 0 pairs with the not-enabled state, which shows gray; index 1 pairs with the
        // enabled state, which uses the theme text color.
        val colors = intArrayOf(Color.GRAY, textColor)

        val colorsStateList = ColorStateList(states, colors)
        binding.cancelButton.setTextColor(colorsStateList)
        binding.saveButton.setTextColor(colorsStateList)
        binding.cancelButton.rippleColor = colorsStateList
        binding.saveButton.rippleColor = colorsStateList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation_fade

        // Arguments win over saved state, which never holds the id. The -1 fallback applies only
        // when neither bundle exists; a bundle without the key yields 0.
        val id = (arguments ?: savedInstanceState)?.getLong("INSPECTIONABLE_ID") ?: -1

        // Must run before setupViews, which bakes textColor into the button color state list.
        textColor = ThemeColors.getTextColor(context)

        val template = getSharedViewModel().getTemplate()
        if (template != null) {
            // ViewModelProvider keeps the instance for this dialog, so the factory runs only when
            // no stored view model exists, and the same id and template carry through recreation.
            mViewModel =
                ViewModelProvider(this, object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return InspectionableRenameViewModel(
                            activity!!.application,
                            template,
                            id
                        ) as T
                    }
                }).get(InspectionableRenameViewModel::class.java)

            // Uses 40 characters when the template has no config or the config has no limit.
            val maxLength = template.config?.inspectionableNameMaxLength ?: 40
            setupViews(maxLength)

            // isValid holds no value until setName or setSelectedIndex runs, so the save button
            // keeps its layout state until the first edit or spinner pick.
            mViewModel.getValid().observe(viewLifecycleOwner) {
                if (it) {
                    binding.saveButton.isEnabled = true
                    // Sets an explicit color, which replaces the state list that setupViews gave
                    // the save button.
                    binding.saveButton.setTextColor(textColor)
                } else {
                    binding.saveButton.isEnabled = false
                    binding.saveButton.setTextColor(Color.GRAY)
                }
            }
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        binding.typeSpinner.setSelection(position, false)
        // Stores the picked position; position 0 is the placeholder, so picking it makes the form
        // invalid.
        mViewModel.setSelectedIndex(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Not used
    }

    override fun onResume() {
        super.onResume()
        // Guarded because mViewModel is only set when a template exists; without that guard the
        // watcher would call an uninitialized property.
        if (::mViewModel.isInitialized) binding.nameEditText.addTextChangedListener(nameWatcher)
    }

    override fun onPause() {
        super.onPause()
        binding.nameEditText.removeTextChangedListener(nameWatcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference; from here on the binding getter throws until onCreateView
        // inflates again.
        _binding = null
    }

    companion object {

        fun create(inspectionableId: Long): InspectionableRenameDialog {
            return InspectionableRenameDialog().apply {
                // Stores the id under the key that onViewCreated reads.
                arguments = bundleOf("INSPECTIONABLE_ID" to inspectionableId)
            }
        }
    }

}
