/*
 * Hosts a Compose editor for one schedule unavailability inside a dialog fragment, backed by the
 * activity-scoped ExtrasScheduleViewModel. The modal shows whatever unavailability the view model
 * has selected. Edits, saves and deletes go back through the view model, and the composable
 * dismisses the dialog once the selection becomes null. dismiss clears the selection and then
 * notifies the parent fragment, if it implements DismissListener, while the activity is not
 * finishing.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import app.core.KeyboardUtils
import schedule.ScheduleUnavailabilityModalContent
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasScheduleViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DismissListener
import app.event.Unavailability
import app.binding.ComposeHostBinding

class ScheduleUnavailabilityFragment : ContentDialog() {
    private val binding: ComposeHostBinding
        get() = checkNotNull(_binding)

    private var _binding: ComposeHostBinding? = null

    /**
     * Scoped to the activity, so a selection made by another fragment in the same activity is the
     * one this modal reads.
     */
    private val viewModel: ExtrasScheduleViewModel by activityViewModels()
    private var parentListener: DismissListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the listener null when the parent fragment does not implement
        // DismissListener.
        parentListener = parentFragment as? DismissListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            // Window features must be requested before the dialog's content is set, which is why
            // this is done here rather than in onViewCreated.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        _binding = ComposeHostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPause() {
        KeyboardUtils.hideKeyboardFromActivity(getActivity())
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true

        val dialogWindow: Window? = dialog?.window
        if (dialogWindow != null) {
            // When the keyboard opens, the window pans instead of resizing, so the Compose form
            // keeps its size.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        binding.composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        binding.composeView.setContent {
            ModalContent()
        }
    }

    @Composable
    private fun ModalContent() {
        val colorScheme = lightColorScheme(
            primary = colorResource(R.color.colorPrimary),
            background = Color.White
        )
        // observeAsState starts from the LiveData's current value, so if nothing is selected when
        // the modal opens, it closes on the first composition.
        val unavailability: Unavailability? = viewModel.getSelectedUnavailability().observeAsState().value

        // Nothing left to edit, so the modal closes itself.
        if (unavailability == null) {
            dismiss()
            return
        }

        MaterialTheme(colorScheme = colorScheme) {
            ScheduleUnavailabilityModalContent(
                unavailability = unavailability,
                onDismiss = { viewModel.clearSelectedUnavailability() },
                onSave = { unavailability: Unavailability ->
                    viewModel.saveUnavailability(unavailability)
                },
                onUpdateUnavailability = { unavailability: Unavailability ->
                    viewModel.selectUnavailability(unavailability)
                },
                onDelete = { unavailability: Unavailability -> viewModel.deleteUnavailability(unavailability) }
            )
        }
    }

    override fun dismiss() {
        // The selection is cleared before the dialog closes, so a modal opened later does not show
        // a stale unavailability.
        viewModel.clearSelectedUnavailability()

        super.dismiss()

        val activity: FragmentActivity? = getActivity()
        // The parent is told only when the activity is not finishing.
        if (activity != null && !activity.isFinishing) {
            if (parentListener != null) {
                parentListener!!.onDismiss()
            }
        }
    }

    companion object {
        fun newInstance(): ScheduleUnavailabilityFragment {
            return ScheduleUnavailabilityFragment()
        }
    }
}
