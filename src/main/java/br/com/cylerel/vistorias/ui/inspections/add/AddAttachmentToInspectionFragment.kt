/*
 * Lists inspections from the activity-shared AddInspectionViewModel in a RecyclerView and lets the
 * user pick one to receive an attachment. The adapter's selection listener keeps the confirm
 * (second) button enabled only while an inspection is selected. Tapping confirm hands the
 * selection to moveAttachmentToInspection, and the first button calls cancelLinkAttachment. Both
 * buttons share one ColorStateList, so enabling or disabling the confirm button also switches its
 * text and ripple color.
 */
package br.com.cylerel.vistorias.ui.inspections.add

import adapters.InspectionAdapter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.database.model.Inspection
import app.binding.RelativeRecyclerBinding as RelativeListBinding
import java.io.File
import app.core.KeyboardUtils

class AddAttachmentToInspectionFragment : BaseFragment() {


    /**
     * Scoped to the activity, so this is the same instance AddInspectionActivity observes for
     * navigation and results.
     */
    private val viewModel: AddInspectionViewModel by activityViewModels()
    private val attachmentAdapter = InspectionAdapter()

    // This property is only valid between onCreateView and
    // onDestroy.
    private var _binding: RelativeListBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = RelativeListBinding.inflate(inflater, container, false)
        val view = binding.root

        return view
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

        val context = context

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = attachmentAdapter
        // Re-evaluates the confirm button each time the adapter reports a selection.
        attachmentAdapter.setSelectionListener {
            updateConfirmEnabled(it)
        }
        binding.secondButton.setOnClickListener {
            val selected = attachmentAdapter.selectedInspection
            // A disabled button receives no clicks, so this branch only covers a click that
            // arrives while the selection is null; it shows a toast instead of calling the view
            // model.
            if (selected != null) {
                viewModel.moveAttachmentToInspection(selected)
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.select_one_inspection),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        binding.firstButton.setOnClickListener {
            viewModel.cancelLinkAttachment()
        }

        // ColorStateList takes the first entry whose states match, so the disabled entry must come
        // first: a disabled button matches the first row and turns gray, while an enabled one
        // skips it and turns black.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled),
        )
        val colors = intArrayOf(
            Color.GRAY,
            Color.BLACK
        )

        val colorStateList = ColorStateList(states, colors)

        binding.firstButton.setTextColor(colorStateList)
        binding.secondButton.setTextColor(colorStateList)
        binding.firstButton.setRippleColor(colorStateList)
        binding.secondButton.setRippleColor(colorStateList)

        // Sets the state before any selection is made, so the confirm button starts disabled
        // unless the adapter already holds a selection.
        updateConfirmEnabled()

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // the adapter is not fed for a view that no longer exists.
        viewModel.getOngoinsInspections().observe(viewLifecycleOwner) { attachments ->
            attachmentAdapter.setItems(attachments)
        }
    }

    /**
     * The default argument is read from the adapter at call time, so a call with no argument
     * reflects the current selection.
     */
    private fun updateConfirmEnabled(selectedInspection: Inspection? = attachmentAdapter.selectedInspection) {
        val enabled = selectedInspection != null
        binding.secondButton.isEnabled = enabled
    }

    companion object {

        /**
         * Stores the file as a Serializable argument under ATTACHMENT_FILE; a null file is stored
         * as null.
         */
        fun newInstance(file: File?): AddAttachmentToInspectionFragment {
            val args = Bundle()

            args.putSerializable("ATTACHMENT_FILE", file)
            val fragment = AddAttachmentToInspectionFragment()
            fragment.arguments = args

            return fragment
        }

    }


}
