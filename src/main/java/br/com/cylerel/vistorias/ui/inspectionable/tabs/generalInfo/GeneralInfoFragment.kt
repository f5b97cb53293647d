/*
 * Shows one inspection tab as a Compose list of general-info items inside a fragment, themed with
 * the color stored in inspection preferences. Items, the template list, the selected item and a
 * camera-pending flag all come from the activity-scoped view model. Tapping a row sets the
 * selected item, which opens a dialog fragment; when the view model raises the camera flag, the
 * observer started in onViewCreated launches the camera activity for that selected item. Adding
 * from templates through the floating button and deleting through a long press are offered only
 * when the tab has edit permission.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import app.analytics.AnalyticsTracker

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.MessageDialog
import br.com.cylerel.vistorias.model.InspectionDraft
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.camera.activity.generalInfo.GeneralInfoCameraActivity
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view.AddItemDialogView
import br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view.InfoRowsView

import app.inspection.GeneralInfoRecord

class GeneralInfoFragment : TabFragment() {

    /**
     * Scoped to the activity, so the selected item and camera flag are shared with the dialog
     * fragment and outlive this fragment's view.
     */
    private val viewModel: GeneralInfoViewModel by activityViewModels()

    override fun getTabType(): TabType = TabType.GeneralInfo

    override fun getTabController(): TabViewModel = viewModel

    @Composable
    private fun ContentView() {
        val colors = lightColorScheme(
            primary = Color(InspectionPreferences.getCurrentColor(requireContext())),
            background = Color.White
        )
        // The LiveData is null until its first value arrives, which is treated as an empty list,
        // so the empty-list message shows meanwhile.
        val items = viewModel.items.observeAsState().value ?: emptyList()
        val editable = hasPermission(TabPermission.Edit)
        MaterialTheme(colorScheme = colors) {
            Scaffold(
                floatingActionButton = {
                    FabContainer(colors.primary, editable)
                },
                floatingActionButtonPosition = FabPosition.Start
            ) { contentPadding ->
                ListContent(contentPadding, items, editable)
            }
        }
    }

    /**
     * showModal defaults to remembered state, so the dialog's open flag survives recomposition but
     * resets if this composable leaves the composition.
     */
    @Composable
    private fun FabContainer(
        tint: Color,
        editable: Boolean,
        showModal: MutableState<Boolean> = remember { mutableStateOf(false) }
    ) {
        val items by viewModel.generalInfoList.observeAsState()
        // The button and dialog are hidden without edit permission or with no templates to choose
        // from; the non-null assertion on items below depends on this check.
        if (editable && !items.isNullOrEmpty()) {
            FloatingActionButton(
                onClick = {
                    showModal.value = true
                },
                shape = RoundedCornerShape(26.dp),
                containerColor = tint,
                contentColor = Color.White
            ) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
            if (showModal.value) {
                AddItemDialogView(
                    tint,
                    items!!,
                    {
                        showModal.value = false
                    },
                    {
                        showModal.value = false
                        // The dialog is closed before the chosen template is inserted.
                        viewModel.insertFromTemplate(it)
                    }
                )
            }
        }
    }

    @Composable
    private fun Modal(editable: Boolean) {
        val selectedItem by viewModel.selectedItem.observeAsState()
        // Shows the dialog only once while an item is selected
        if (selectedItem != null) {
            // This block reruns on every recomposition while an item is selected, so the tag
            // lookup keeps a second dialog from being stacked on top of the first.
            val existingFragment = parentFragmentManager.findFragmentByTag("generalInfoDialogTag")
            if (existingFragment as? GeneralInfoDialogFragment == null) {
                GeneralInfoDialogFragment.newInstance(editable).show(parentFragmentManager, "generalInfoDialogTag")
            }
        }
    }

    @Composable
    private fun ListContent(contentPadding: PaddingValues, items: List<InspectionDraft>, editable: Boolean) {
        InfoRowsView(
            contentPadding = contentPadding,
            generalInfoItems = items,
            onSelectedListener = viewModel::setSelectedItem,
            onLongClickListener = {
                if (editable && !it.template.required && it.item.id != 0L) {
                    // Deletion is offered only with edit permission, for items whose template is
                    // not required and whose id is not 0.
                    showDeleteConfirmation(it.item)
                }
            }
        )
        if (items.isEmpty()) {
            Text(
                text = getString(R.string.general_info_empty_list_message),
                modifier = Modifier.padding(8.dp)
            )
        }
        // Placing the dialog trigger here makes it recompose along with the list.
        Modal(editable)
    }

    private fun observeLaunchCamera() {
        viewModel.cameraPending.observe(
            viewLifecycleOwner,
            Observer {
                if (it == true) {
                    // The flag is cleared before launching, because LiveData hands its last value
                    // to each new observer; a flag left true would reopen the camera when the view
                    // is recreated.
                    viewModel.dismissCamera()
                    // Assumes an item is always selected whenever the flag is raised; a null here
                    // would crash.
                    val info = viewModel.selectedItem.value!!
                    // The camera is opened with the current inspection's id, the selected item's
                    // id, and the template's video setting.
                    GeneralInfoCameraActivity.start(
                        activity = requireActivity(),
                        inspectionId = inspectionViewModel.getInspectionId(),
                        generalInfoId = info.item.id,
                        videoEnabled = info.template.videosEnabled
                    )
                }
            }
        )
    }

    private fun showDeleteConfirmation(generalInfoItem: GeneralInfoRecord) {
        val confirmLayout = MessageDialog(
            requireContext(),
            getString(
                R.string.confirmation_dialog_message_delete_photo
            )
        )
        // Only the delete button is set here; the dialog is closed in confirmDelete once the
        // delete has been requested.
        confirmLayout.setPrimaryButton(getString(R.string.delete), View.OnClickListener {
            confirmDelete(confirmLayout, generalInfoItem)
        })
        confirmLayout.show()
    }

    private fun confirmDelete(modalConfirmLayout: MessageDialog, genInfoItem: GeneralInfoRecord) {
        viewModel.delete(genInfoItem)
        modalConfirmLayout.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The inspection data may not be loaded yet, in which case type and uuid reach the tracker
        // as null.
        val inspection = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(
            requireActivity(),
            "GeneralInfoTab",
            inspection?.inspectionType?.type,
            inspection?.uuid
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer uses viewLifecycleOwner, so it has to be registered once the view exists,
        // and it stops when the view is destroyed.
        observeLaunchCamera()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view rather than the fragment, so a
            // fragment kept on the back stack does not hold a stale composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ContentView()
            }
        }
    }
}
