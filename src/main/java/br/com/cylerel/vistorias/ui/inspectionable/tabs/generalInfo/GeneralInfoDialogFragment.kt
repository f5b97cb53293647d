/*
 * Shows a dialog that edits one general-info item through Compose, driven by LiveData from an
 * activity-scoped GeneralInfoViewModel. The editable flag comes from the arguments, or from saved
 * state after recreation, and goes to both the form and the gallery. selectedItem decides whether
 * anything is shown at all. A non-null selectedField moves the form one level down into that
 * field's children, and back press and save both return one level before the form closes.
 * Dismissing clears the view model's selection and tells a parent DismissListener, if any, that
 * the dialog closed.
 */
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
import br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view.GeneralInfoFieldsModalContentView
import app.core.KeyboardUtils
import app.binding.ComposeHostBinding

/**
 * Editor modal do formulário de Informações Gerais.
 */
class GeneralInfoDialogFragment : ContentDialog() {

    /**
     * The view model is activity-scoped, so its selection and field values outlive this dialog's
     * view and can be shared with other fragments of the same activity.
     */
    private val viewModel: GeneralInfoViewModel by activityViewModels()

    private var binding: ComposeHostBinding? = null
    /**
     * The binding is valid only from onCreateView until onDestroy, and the !! throws if it is used
     * outside that span.
     */
    private val viewBinding get() = binding!!

    /**
     * The listener is set only when the parent fragment implements DismissListener; otherwise it
     * stays null and dismissal notifies no one.
     */
    private var listener: DismissListener? = null
    /**
     * The flag defaults to false until readArguments runs in onViewCreated.
     */
    private var editable = false

    // ------------------------------------------------------------------
    // Ciclo de vida
    // ------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window features must be requested before the dialog's content is added, so the title bar
        // is removed here, before the view is inflated.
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
        listener = (parentFragment as? DismissListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving the flag under the same key as the arguments lets readArguments take either
        // bundle unchanged.
        outState.putBoolean(EDITABLE_KEY, editable)
        viewModel.saveInstanceState()
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state takes precedence over the arguments.
        val bundle = savedInstanceState ?: requireArguments()
        readArguments(bundle)
        isCancelable = true

        // Desloca a janela quando o teclado é aberto
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Renderização do conteúdo via Compose
        viewBinding.composeView.apply {
            // The composition is disposed together with the fragment's view tree lifecycle rather
            // than when the ComposeView detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ModalContent()
            }
        }
    }

    /**
     * Hiding the keyboard here keeps it from staying open over the activity after the dialog loses
     * focus.
     */
    override fun onPause() {
        // Fecha o teclado
        KeyboardUtils.hideKeyboardFromActivity(activity)
        super.onPause()
    }

    /**
     * Returning true consumes the press. For example, with a field open, the first back clears it
     * and shows the top-level fields again; the second back returns false and the base dialog's
     * default handling applies.
     */
    override fun isBackPressBlocked(): Boolean {
        // O botão voltar deve ser usado para voltar um nível dentro do formulário
        // e não fechá-lo completamente
        if (viewModel.selectedField.value != null) {
            viewModel.clearSelectedField()
            return true
        }
        return false
    }

    override fun dismiss() {
        // The selection is cleared before dismissing because the activity-scoped view model would
        // otherwise keep it after the dialog is gone.
        viewModel.resetSelection()
        super.dismiss()

        // Avisa quem abriu a tela que ela foi fechada
        if (activity?.isFinishing == false) listener?.onDismiss()
    }

    // ------------------------------------------------------------------
    // Composição da UI
    // ------------------------------------------------------------------

    @Composable
    private fun ModalContent() {
        // remember reads the preference once per composition instead of on every recomposition.
        val backgroundColor = remember { Color(InspectionPreferences.getCurrentColor(requireContext())) }

        val selectedItem by viewModel.selectedItem.observeAsState()
        val selectedField by viewModel.selectedField.observeAsState()
        // This state starts as false until the LiveData emits, while the other observed states
        // start as null.
        val showingPrevious by viewModel.multiSelectEnabled.observeAsState(false)
        val media by viewModel.selectedItemFields.observeAsState()
        val previousMedia by viewModel.selectedItemTags.observeAsState()

        // Without a selected item there is nothing to show: the dialog closes and this composition
        // stops here.
        val item = selectedItem ?: run {
            dismiss()
            return
        }
        // A local copy is needed because a delegated property cannot be smart-cast after the null
        // checks below.
        val field = selectedField

        // For example, with a field selected, the subtitle becomes the field's title, and the
        // fields become its children. previousFields become the children of the previous field
        // with the same template key, and media and tags are hidden.
        GeneralInfoFieldsModalContentView(
            editable = editable,
            showingPrevious = showingPrevious,
            title = item.template.title,
            subtitle = field?.template?.title ?: item.template.subtitle,
            color = backgroundColor,
            // Inside a field, its children replace the top-level fields.
            fields = if (field != null) field.fields.orEmpty() else item.fields.orEmpty(),
            previousFields = if (field != null) {
                // The result is null when there are no previous fields or none shares the selected
                // field's key.
                item.previousFields?.firstOrNull { it.template.key == field.template.key }?.fields
            } else {
                item.previousFields
            },
            showMedia = field == null && (item.template.photosEnabled || item.template.videosEnabled),
            media = media,
            previousMedia = previousMedia,
            tags = if (field == null) item.tagsMap else null,
            onCancel = ::showDiscardDialog,
            onSave = { onSaveClick(field) },
            onFieldChanged = viewModel::putFieldValue,
            onFieldGroupSelected = viewModel::selectItemField,
            onAddMedia = viewModel::onCameraRequested,
            onOpenMedia = { uuid -> openGallery(item, uuid) },
            onTogglePrevious = viewModel::toggleMultiSelect,
            onCopyPrevious = { viewModel.copyPreviousValues() },
            onTagToggled = viewModel::setTagSelected,
        )
    }

    // ------------------------------------------------------------------
    // Manipuladores de eventos da UI
    // ------------------------------------------------------------------

    private fun openGallery(item: InspectionDraft, uuid: String) {
        // The openPrevious flag treats a null multiSelectEnabled as false, so the gallery opens
        // current media unless the previous view is explicitly on.
        GalleryActivity.Launcher.startForGeneralInfo(
            activity = requireActivity(),
            inspectionId = inspectionViewModel.getInspectionId(),
            isEditable = editable,
            isReversed = false,
            selectedIdentifier = uuid,
            generalInfoId = item.item.id,
            openPrevious = viewModel.multiSelectEnabled.value == true,
        )
    }

    /**
     * Inside a field, saving goes back one level; at the top level it closes the form.
     */
    private fun onSaveClick(field: InfoFieldNode?) {
        // Both branches save; the flag chooses whether only the field level or the whole item is
        // closed afterward.
        if (field != null) {
            viewModel.save(clearSelectedField = true)
        } else {
            viewModel.save(clearSelectedItem = true)
        }
    }

    private fun showDiscardDialog() {
        // Confirming closes the alert and then this dialog, which clears the selection and
        // notifies the listener; the negative button only closes the alert.
        AlertDialog.Builder(requireContext(), R.style.AppTheme_AlertDialog)
            .setCancelable(true)
            .setTitle(R.string.discard_changes_title)
            .setMessage(R.string.discard_changes)
            .setPositiveButton(R.string.discard_changes_confirm) { di: DialogInterface, _: Int ->
                di.cancel()
                dismiss()
            }
            .setNegativeButton(R.string.cancel) { di: DialogInterface, _: Int -> di.cancel() }
            .create()
            .show()
    }

    // ------------------------------------------------------------------
    // Helpers de instanciação
    // ------------------------------------------------------------------

    private fun readArguments(arguments: Bundle) {
        // A missing key yields false, so the form is read-only unless the flag was set.
        editable = arguments.getBoolean(EDITABLE_KEY)
    }

    companion object {

        private const val EDITABLE_KEY = "EDITABLE_KEY"

        /**
         * The flag travels in the arguments so it survives the fragment being recreated by the
         * framework.
         */
        fun newInstance(editable: Boolean) = GeneralInfoDialogFragment().apply {
            arguments = bundleOf(EDITABLE_KEY to editable)
        }

    }

}
