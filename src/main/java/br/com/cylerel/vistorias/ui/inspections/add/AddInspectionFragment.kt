/*
 * Lets the user type a name for a new inspection and pick a template from a list, then hands both
 * to the activity-scoped AddInspectionViewModel, or asks it to cancel. Templates flow from the
 * view model's observable into the adapter, and the adapter keeps the user's selection, which the
 * save click reads back together with the trimmed name. The save button is enabled only while the
 * name field has text. That state is checked again after every edit and once when the view is set
 * up. The binding, and everything that reads it, is valid only between onCreateView and
 * onDestroyView.
 */
package br.com.cylerel.vistorias.ui.inspections.add

import adapters.AttachmentAdapter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.OptionalForbiddenCharFilter
import br.com.cylerel.vistorias.template.data.model.Template
import app.binding.RelativeRecyclerBinding
import app.core.KeyboardUtils

class AddInspectionFragment : BaseFragment() {

    companion object {

        fun newInstance() = AddInspectionFragment()

    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone.
     */
    private var _binding: RelativeRecyclerBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Activity-scoped, so any fragment of the same activity that asks for AddInspectionViewModel
     * gets this same instance.
     */
    private val viewModel by activityViewModels<AddInspectionViewModel>()

    private var adapter: AttachmentAdapter? = null

    /**
     * Uses the untrimmed text, so a name made only of spaces still enables the button;
     * onSaveClicked trims before creating.
     */
    private fun updateSubmitButton() {
        binding.secondButton.isEnabled = binding.editText.text.isNotEmpty()
    }

    private fun onTemplatesChanged(templates: List<Template>) {
        adapter?.submitTemplates(templates)
    }

    private fun onSaveClicked(anchorView: View) {
        // When the adapter is null or has no selected template, a long toast is shown and nothing
        // is sent to the view model.
        adapter?.selectedTemplate?.also { template ->
            viewModel.createNewInspection(
                inspectionName = binding.editText.text.trim().toString(), template = template
            )
        } ?: Toast.makeText(
            activity, getString(R.string.error_select_a_valid_inspection), Toast.LENGTH_LONG
        ).show()
    }

    private fun onCancelClicked(anchorView: View) {
        viewModel.cancel()
    }

    private fun setupList() {
        // A new adapter is made on every view creation, so any selection in the previous adapter
        // is not carried over.
        adapter = AttachmentAdapter()
        binding.recyclerView.also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(this.context)
            recyclerView.adapter = adapter
            // Bound to the view's lifecycle rather than the fragment's, so the observer stops with
            // the view and onTemplatesChanged does not run against a cleared binding.
            viewModel.templates.observe(viewLifecycleOwner) { templates ->
                onTemplatesChanged(templates)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = RelativeRecyclerBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        binding.run {
            // Replaces any filters already on the field, capping input at 30 characters alongside
            // OptionalForbiddenCharFilter.
            editText.filters = arrayOf(
                InputFilter.LengthFilter(30),
                OptionalForbiddenCharFilter()
            )
            // Only afterTextChanged acts, after each edit has been applied to the field.
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    updateSubmitButton()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
            // secondButton saves and firstButton cancels; both handlers take a View so they fit
            // View.OnClickListener as method references.
            secondButton.setOnClickListener(this@AddInspectionFragment::onSaveClicked)
            firstButton.setOnClickListener(this@AddInspectionFragment::onCancelClicked)
            run {
                // The negative attribute matches views without state_enabled, and the first
                // matching row wins, so disabled buttons are gray and enabled ones black.
                ColorStateList(
                    arrayOf(
                        intArrayOf(
                            -android.R.attr.state_enabled
                        ),  // disabled
                        intArrayOf(
                            android.R.attr.state_enabled
                        ) // enabled
                    ), intArrayOf(
                        Color.GRAY, // disabled
                        Color.BLACK // enabled
                    )
                )
            }.also { colorStateList ->
                firstButton.setTextColor(colorStateList)
                secondButton.setTextColor(colorStateList)
                firstButton.rippleColor = colorStateList
                secondButton.rippleColor = colorStateList
            }
            // Sets the initial enabled state, because the watcher fires only on later edits.
            updateSubmitButton()
        }

    }

}
