package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.InfoFieldNode
import br.com.cylerel.vistorias.model.InspectionDraft
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DismissListener
import br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view.GeneralInfoModalContent
import app.core.KeyboardUtils
import app.binding.ComposeHostBinding

/**
 * Editor modal do formulário de Informações Gerais.
 */
class GeneralInfoDialogFragment : ContentDialog() {

    /**
     * Scoped to the activity, so the state outlives this dialog; dismiss() has to reset it before
     * the next opening.
     */
    private val viewModel: GeneralInfoViewModel by activityViewModels()

    private var binding: ComposeHostBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy has cleared the binding.
     */
    private val viewBinding get() = binding!!

    private var listener: DismissListener? = null
    private var editable = false

    // ------------------------------------------------------------------
    // Ciclo de vida
    // ------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A window feature must be requested before the dialog's content is added, so this runs
        // before inflating.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ComposeHostBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null unless the parent fragment implements DismissListener; the dismiss
        // notification is then skipped.
        listener = (parentFragment as? DismissListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lets a recreated dialog restore the mode from saved state instead of from the arguments.
        outState.putBoolean(EDITABLE_KEY, editable)
        viewModel.saveState()
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state wins over the arguments; on first creation the arguments from newInstance
        // are required, else this throws.
        val bundle = savedInstanceState ?: requireArguments()
        readArguments(bundle)
        isCancelable = true

        // Desloca a janela quando o teclado é aberto
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Renderização do conteúdo via Compose
        viewBinding.composeView.apply {
            // Disposes the composition with the view tree's lifecycle, so it does not outlive the
            // view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ModalContent()
            }
        }
    }

    override fun onPause() {
        // Fecha o teclado
        KeyboardUtils.hideKeyboardFromActivity(activity)
        super.onPause()
    }

    /**
     * Returning true consumes the back press; false lets the dialog close normally.
     */
    override fun isBackPressBlocked(): Boolean {
        // O botão voltar deve ser usado para voltar um nível dentro do formulário
        // e não fechá-lo completamente
        if (viewModel.selectedField.value != null) {
            viewModel.navigateBack()
            return true
        }
        return false
    }

    override fun dismiss() {
        // Clears the shared state before closing, because the activity-scoped view model would
        // otherwise keep this session's data.
        viewModel.reset()
        super.dismiss()

        // Avisa quem abriu a tela que ela foi fechada
        if (activity?.isFinishing == false) listener?.onDismiss()
    }

    // ------------------------------------------------------------------
    // Composição da UI
    // ------------------------------------------------------------------

    @Composable
    private fun ModalContent() {
        // Reads the preference once and keeps it across recompositions.
        val backgroundColor = remember { Color(InspectionPreferences.getBackgroundColor(requireContext())) }

        val informationItems by viewModel.informationItems.observeAsState(emptyList())
        val informationFields by viewModel.informationFields.observeAsState()
        val isLoading by viewModel.loading.observeAsState(false)
        val currentInspection by viewModel.currentInspection.observeAsState()

        // Without an inspection there is nothing to show: the dialog closes and this composition
        // stops here.
        val inspection = currentInspection ?: run {
            dismiss()
            return
        }

        val currentSelectedField = viewModel.selectedField.observeAsState().value

        GeneralInfoModalContent(
            editable = editable,
            isLoading = isLoading,
            title = inspection.info.title,
            subtitle = currentSelectedField?.field?.title ?: inspection.info.subtitle,
            backgroundColor = backgroundColor,
            options = if (currentSelectedField != null) {
                // Inside a field, its children replace the top-level options.
                currentSelectedField.children.orEmpty()
            } else {
                inspection.options.orEmpty()
            },
            value = if (currentSelectedField != null) {
                // The value comes from the draft field with the same key; with no match it is
                // null.
                inspection.fields?.firstOrNull { it.field.key == currentSelectedField.field.key }?.children
            } else {
                inspection.fields
            },
            hasGallery = currentSelectedField == null && (inspection.info.photosEnabled || inspection.info.videosEnabled),
            items = if (currentSelectedField != null) emptyList() else informationItems,
            fields = if (currentSelectedField != null) emptyList() else informationFields,
            itemsSelected = if (currentSelectedField == null) inspection.values else null,
            onCurrentFieldChange = { onPhotoSectionChanged(currentSelectedField) },
            onCurrentFieldToggle = { onSectionToggled(currentSelectedField) },
            onValueChange = ::onFieldTextChanged,
            onValueToggle = ::onFieldSelected,
            onRefreshClick = ::onRefreshClick,
            onGalleryClick = { type -> openGallery(type, inspection, isLoading) },
            onSaveClick = ::onSaveClick,
            onDiscardClick = ::showDiscardDialog,
            onInfoToggle = { label, checked -> onToggleChanged(label, checked) },
        )
    }

    // ------------------------------------------------------------------
    // Manipuladores de eventos da UI
    // ------------------------------------------------------------------

    private fun onPhotoSectionChanged(field: InfoFieldNode?) {
        // At the top level this resets the form; inside a field it goes back one level.
        if (field == null) {
            viewModel.reset()
        } else {
            viewModel.navigateBack()
        }
    }

    /**
     * Collapses at the top level and expands inside a selected field.
     */
    private fun onSectionToggled(field: InfoFieldNode?) {
        if (field == null) {
            viewModel.toggleSection(collapsed = true)
        } else {
            viewModel.toggleSection(expanded = true)
        }
    }

    private fun onToggleChanged(label: String, checked: Boolean) {
        viewModel.updateToggle(label, checked)
    }

    private fun onFieldTextChanged(key: String, value: String?) {
        viewModel.updateFieldValue(key, value)
    }

    private fun onFieldSelected(field: InfoFieldNode) {
        viewModel.selectField(field)
    }

    private fun onRefreshClick() {
        viewModel.refresh()
    }

    private fun openGallery(resourceInspectionType: String, inspection: InspectionDraft, isLoading: Boolean) {
        // The gallery opens read-only while data is loading.
        GalleryActivity.Launcher.start(
            inspectionActivity = requireActivity(),
            identifier = inspectionViewModel.identifier,
            isTyrePreInspection = inspectionViewModel.isTyrePreInspection,
            hideRemoveGalleryResourceButton = false,
            resourceInspectionType = resourceInspectionType,
            resourceTemplateType = inspection.gallery.type,
            readOnly = isLoading,
        )
    }

    private fun onSaveClick() {
        viewModel.save()
    }

    private fun showDiscardDialog() {
        AlertDialog.Builder(requireContext(), R.style.AppTheme_AlertDialog)
            .setCancelable(true)
            .setTitle(R.string.discard_changes_title)
            .setMessage(R.string.discard_changes)
            .setPositiveButton(R.string.discard_changes_confirm) { di: DialogInterface, _: Int ->
                di.cancel()
                // Runs after the alert closes; the negative button only closes it.
                viewModel.discardChanges()
            }
            .setNegativeButton(R.string.cancel) { di: DialogInterface, _: Int -> di.cancel() }
            .create()
            .show()
    }

    // ------------------------------------------------------------------
    // Helpers de instanciação
    // ------------------------------------------------------------------

    private fun readArguments(arguments: Bundle) {
        // A missing key reads as false, so the form is read-only by default.
        editable = arguments.getBoolean(EDITABLE_KEY)
    }

    companion object {

        private const val EDITABLE_KEY = "EDITABLE_KEY"

        /**
         * Use this factory: onViewCreated needs these arguments when there is no saved state.
         */
        fun newInstance(editable: Boolean) = GeneralInfoDialogFragment().apply {
            arguments = bundleOf(EDITABLE_KEY to editable)
        }

    }

}
