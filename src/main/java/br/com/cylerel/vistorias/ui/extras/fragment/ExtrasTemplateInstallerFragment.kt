/*
 * Lists templates from ExtrasTemplateInstallerViewModel in a RecyclerView and lets the user
 * install or export each one. onViewCreated gets the view model, wires the recycler and its click
 * callbacks, and observes two LiveData streams for the view's lifetime. templateItems refills the
 * adapter, and installState drives the dialogs. Install taps go to the view model, whose status
 * updates show a loading dialog while downloading and on completion, dismiss it when installing,
 * and on error replace it with an alert chosen by exception type. Export taps start a
 * ZTExporterTask on the fragment's lifecycleScope.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.RecyclerTopBarBinding
import app.inspection.list2.TemplateAdapter
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.installer.TemplateInstaller
import br.com.cylerel.vistorias.ui.common.fragment.AlertDialogFragment
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasTemplateInstallerViewModel
import br.com.cylerel.vistorias.ui.extras.viewmodel.TemplateItem
import br.com.cylerel.vistorias.ui.extras.viewmodel.TemplateItemResult
import br.com.cylerel.vistorias.ui.zip.exporter.ZTExporterTask

class ExtrasTemplateInstallerFragment : BaseExtrasFragment(), AlertDialogFragment.OnAlertDialogListener {
    companion object

    /**
     * Assigned in onViewCreated. ViewModelProvider(this) scopes it to the fragment rather than to
     * its view.
     */
    private lateinit var viewModel: ExtrasTemplateInstallerViewModel

    private var binding: RecyclerTopBarBinding? = null
    /**
     * Created once per fragment instance and attached to each new RecyclerView in setupRecycler.
     */
    private val adapter: TemplateAdapter = TemplateAdapter()

    /**
     * Holds only the latest loading dialog. Each Downloading or Completed status overwrites it,
     * and only the stored one gets dismissed.
     */
    private var progressDialog: LoadingDialog? = null
    private var infoDialog: AlertDialogFragment? = null


    private fun exportTemplate(template: Template) {
        ZTExporterTask(requireActivity(), template).execute(lifecycleScope)
    }

    private fun getBinding(): RecyclerTopBarBinding {
        return binding!!
    }

    private fun onTemplatesChanged(templates: List<TemplateItem>) {
        submitTemplates(templates)
    }

    private fun onInstallStatusChanged(status: TemplateItemResult) {
        handleInstallStatus(status)
    }

    private fun handleInstallStatus(status: TemplateItemResult) {
        when (status) {
            is TemplateItemResult.Downloading -> {
                // If context is null when the status arrives, an empty string is used for the
                // first text.
                progressDialog = LoadingDialog.showInFragment(
                    this,
                    context?.getString(R.string.alert_wait) ?: "",
                    status.item.name,
                    R.drawable.ic_download,
                )
            }

            is TemplateItemResult.Completed -> {
                // Completion uses the loading dialog with the success text and the same icon, not
                // an alert.
                progressDialog = LoadingDialog.showInFragment(
                    this,
                    context?.getString(R.string.ati_template_install_success) ?: "",
                    status.item.name,
                    R.drawable.ic_download,
                )
            }

            is TemplateItemResult.Installing -> {
                // This phase only dismisses the stored dialog and shows nothing new.
                progressDialog?.dismiss()
            }

            is TemplateItemResult.Error -> {
                // The branches differ only in text. No connection gets its own title and text, an
                // outdated app gets the error title with its own text, and anything else gets the
                // generic text. All three use the same icon and a single OK action with id
                // ALERT_ACTION_OK, which onActionClicked handles.
                infoDialog = when (status.exception) {
                    is TemplateInstaller.NotConnectedException -> {
                        AlertDialogFragment.newInstance(
                            R.string.template_installer_no_connection_title,
                            R.string.template_installer_no_connection_text,
                            R.drawable.ic_connect_wifi,
                            AlertDialogFragment.DialogAction("ALERT_ACTION_OK", R.string.ok),
                        )
                    }

                    is TemplateInstaller.UnsupportedAppVersionException -> {
                        AlertDialogFragment.newInstance(
                            R.string.template_installer_error_title,
                            R.string.template_installer_error_app_outdated,
                            R.drawable.ic_connect_wifi,
                            AlertDialogFragment.DialogAction("ALERT_ACTION_OK", R.string.ok),
                        )
                    }

                    else -> {
                        AlertDialogFragment.newInstance(
                            R.string.template_installer_error_title,
                            R.string.template_installer_error_text,
                            R.drawable.ic_connect_wifi,
                            AlertDialogFragment.DialogAction("ALERT_ACTION_OK", R.string.ok),
                        )
                    }
                }

                // The progress dialog is dismissed before the alert is shown, so both are not open
                // together.
                progressDialog?.dismiss()
                infoDialog?.show(childFragmentManager, "info_dialog")
            }
        }
    }

    private fun submitTemplates(templates: List<TemplateItem>) {
        adapter.setTemplates(templates)
    }

    private fun setupRecycler() {
        val layoutManager = LinearLayoutManager(context)
        getBinding().itemList.layoutManager = layoutManager
        getBinding().itemList.adapter = adapter

        adapter.setOnInstallClicked { item -> onTemplateInstallClicked(item) }
        adapter.setOnExportClicked { item -> onTemplateExportClicked(item) }
    }

    private fun onTemplateInstallClicked(item: TemplateItem) {
        viewModel.install(item)
    }

    private fun onTemplateExportClicked(item: TemplateItem) {
        // Items without a template are ignored, so export does nothing for them.
        item.template?.let { template -> exportTemplate(template) }
    }

    override val topBarView: TopBarView
        get() = getBinding().topBar

    /**
     * Only the OK id is handled, and it closes the stored alert. Any other id is ignored.
     */
    override fun onActionClicked(actionId: String) {
        when (actionId) {
            "ALERT_ACTION_OK" -> {
                infoDialog?.dismiss()
            }

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RecyclerTopBarBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreenView(requireActivity(), "ExtrasTemplateInstaller")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before any tap can reach onTemplateInstallClicked, which reads this lateinit field.
        viewModel = ViewModelProvider(this)[ExtrasTemplateInstallerViewModel::class.java]
        setupRecycler()

        // viewLifecycleOwner stops delivery after onDestroyView, so handlers do not run while
        // binding is null.
        viewModel.templateItems.observe(viewLifecycleOwner) { onTemplatesChanged(it) }
        viewModel.installState.observe(viewLifecycleOwner) { onInstallStatusChanged(it) }
    }
}
