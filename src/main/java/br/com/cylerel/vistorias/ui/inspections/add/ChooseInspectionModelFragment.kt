/*
 * Shows a list of inspection models for the user to pick from and applies the chosen model through
 * the activity-scoped AddInspectionViewModel. The adapter reports the current selection, and the
 * view model exposes the model list and a loading flag. Both feed into updateButtons, which
 * enables or disables the cancel and apply buttons. A loading overlay follows the same loading
 * flag.
 */
package br.com.cylerel.vistorias.ui.inspections.add

import adapter.InspectionModelAdapter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.LoadingRecyclerBinding
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.database.model.Inspection
import app.core.KeyboardUtils
import views.ViewVisibility

class ChooseInspectionModelFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this fragment shares its model list, loading state and
     * cancel/apply actions with the rest of the add-inspection flow.
     */
    private val viewModel: AddInspectionViewModel by activityViewModels()

    private val adapter = InspectionModelAdapter()

    private var _binding: LoadingRecyclerBinding? = null
    /**
     * Valid only between onCreateView and the point where _binding is cleared; reading it outside
     * that window throws a NullPointerException.
     */
    private val binding: LoadingRecyclerBinding get() = _binding!!

    /**
     * Each caller passes only the value that changed, and the defaults fill in the other from the
     * adapter or the view model. For example, if the user picks a model while loading is true, the
     * apply button stays disabled.
     */
    private fun updateButtons(
        modelSelected: Inspection? = adapter.selectedInspection,
        isLoading: Boolean = viewModel.loading.value == true,
    ) {
        with(binding) {
            // Apply needs both a selected model and no load in progress; cancel depends only on
            // loading.
            secondButton.isEnabled = modelSelected != null && !isLoading
            firstButton.isEnabled = !isLoading
        }
    }

    companion object {
        fun newInstance(): ChooseInspectionModelFragment {
            return ChooseInspectionModelFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoadingRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        // Watcher inspections model
        viewModel.getModels().observe(viewLifecycleOwner) { modelsList ->
            adapter.submitList(modelsList)
        }
        // The adapter gives the new selection directly because adapter.selectedInspection may not
        // have been read yet at this point.
        adapter.setOnInspectionSelected { inspection ->
            updateButtons(modelSelected = inspection)
        }

        // Watcher loading state
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            updateButtons(isLoading = isLoading)
            with (binding) {
                if (isLoading) ViewVisibility.show(loadingView)
                else           ViewVisibility.hide(loadingView)
            }
        }

        with(binding) {
            firstButton.setOnClickListener {
                viewModel.cancel()
            }
            secondButton.setOnClickListener {
                val inspection = adapter.selectedInspection
                // Guards against a tap that arrives with no selection, even though the button
                // should already be disabled in that state.
                if (inspection != null) viewModel.applyModelOnInspection(inspection, requireActivity())
            }

            // Add button states colors
            val colorStates = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_enabled)
                ),
                intArrayOf(
                    Color.GRAY,
                    Color.BLACK
                )
            )
            // Disabled buttons show gray text and ripple, and enabled buttons show black.
            firstButton.setTextColor(colorStates)
            secondButton.setTextColor(colorStates)
            firstButton.setRippleColor(colorStates)
            secondButton.setRippleColor(colorStates)
        }

        // Update buttons initial states
        updateButtons()
    }
}
