/*
 * Shows an instruction tab whose text and optional leading icon come from InstructionsTabViewModel
 * LiveData. The view binding exists only between onCreateView and onDestroyView, and the view
 * model is created in onViewCreated, so getTabController works only after that. The observers are
 * tied to the view lifecycle, so they stop before the binding is cleared. Each resume logs a
 * screen view tagged with the current inspection's type and uuid, or nulls when no inspection is
 * loaded.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.model

import app.analytics.AnalyticsTracker
import app.binding.LinearTextBinding as FragmentInstructionsTabBinding

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel

class InstructionsTabFragment : TabFragment() {

    /**
     * Kept null outside the view lifecycle so the fragment holds no destroyed views.
     */
    private var binding: FragmentInstructionsTabBinding? = null
    private lateinit var viewModel: InstructionsTabViewModel

    /**
     * Throws if called before onCreateView or after onDestroyView has cleared the binding.
     */
    private fun requireBinding() = binding!!

    override fun getTabType(): TabType = TabType.Instructions

    /**
     * Throws if called before onViewCreated has set the lateinit view model.
     */
    override fun getTabController(): TabViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInstructionsTabBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Read once per resume, so a later change to the inspection is not logged until the next
        // resume.
        val inspection: Inspection? = inspectionViewModel.getInspectionData().value

        AnalyticsTracker.trackScreenView(
            requireActivity(),
            "InstructionsTab",
            inspection?.inspectionType?.type,
            inspection?.uuid

        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this@InstructionsTabFragment).get(InstructionsTabViewModel::class.java)

        viewModel.instructionText.observe(viewLifecycleOwner, Observer { text ->
            requireBinding().messageText.text = text
        })

        viewModel.iconName.observe(viewLifecycleOwner, Observer { drawableName ->
            if (drawableName != null) {
                // getIdentifier returns 0 when no drawable has this name.
                val drawableId = requireContext().resources.getIdentifier(drawableName, "drawable", requireContext().packageName)
                var drawable: Drawable? = null

                try {
                    // An id of 0 makes getDrawable throw; the catch keeps drawable null.
                    drawable = ContextCompat.getDrawable(requireContext(), drawableId)
                } catch (e: Exception) {
                    // Do nothing
                }

                // A null drawable removes the left icon.
                requireBinding().messageText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        })
    }
}
