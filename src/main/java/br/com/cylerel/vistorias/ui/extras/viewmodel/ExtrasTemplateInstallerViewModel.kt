package br.com.cylerel.vistorias.ui.extras.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.installer.InstallationResult
import br.com.cylerel.vistorias.template.installer.TemplateInstaller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Model that handles the UI logic for installing templates.
 */
class ExtrasTemplateInstallerViewModel(
        application: Application
) : AndroidViewModel(application), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * SupervisorJob keeps one failed install or refresh from cancelling the scope and every other
     * coroutine launched from it.
     */
    private val job = SupervisorJob()

    private val _templateItems = MutableLiveData<List<TemplateItem>>()

    /** All the templates with their respective statuses. */
    val templateItems: LiveData<List<TemplateItem>>
        get() = _templateItems

    private val _installState = MutableLiveData<TemplateItemResult>()

    /** Current result of the last installation/update requested from the UI. */
    val installState: LiveData<TemplateItemResult>
        get() = _installState

    /** Loads the templates information for the first time. */
    init {
        // This must stay below the job property: initializers and init blocks run in declaration
        // order, so refresh() placed earlier would launch against an uninitialized job.
        refresh()
    }

    /** Installs or updates a template identified by [templateItem]. */
    fun install(templateItem: TemplateItem): Job =
        launch(Dispatchers.Main) {
            // Indicate to the UI that the process started.
            _installState.value = TemplateItemResult.Downloading(templateItem)

            // Download and install the template using an installer in the background.
            val installResult = withContext(Dispatchers.Default) {
                getApplication<Application>()
                        .let { TemplateInstaller.get(it) }
                        .install(templateItem.type)
            }

            // Indicate to the UI that the process finished with an error or will finish soon.
            _installState.value =
                    when (installResult) {
                        is InstallationResult.Successful ->
                            TemplateItemResult.Installing(templateItem)
                        is InstallationResult.Failed -> TemplateItemResult.Error(
                                installResult.exception,
                                templateItem
                        )
                    }

            // Refresh the list to not show the status as not installed or updated.
            refresh()
        }

    /** Refreshes the available and installed templates and sets their status. */
    fun refresh(): Job =
        launch(Dispatchers.IO) {
            // Available templates keyed by identifier. toMap keeps the last entry for a duplicate
            // identifier. Entries are removed as installed matches are found, so what is left is
            // available but not installed.
            val inactiveInstalls = Templates
                    .getAllAvailable()
                    .map { it.identifier to it }
                    .toMap()
                    .toMutableMap()
            val items = Templates
                    .getAllInstalled()
                    .map { template ->
                        val matchingOnline = inactiveInstalls.remove(template.identifier)
                        // With no available match the version compares as -1. Example: available
                        // version 3 against installed 2 gives NOT_UPDATED; equal or lower gives
                        // INSTALLED.
                        TemplateItem(
                                id = template.identifier,
                                type = template.inspectionType,
                                icon = template.getIconDrawable(getApplication()),
                                name = template.name,
                                status = if ((matchingOnline?.version ?: -1) > template.version)
                                    TemplateItem.Status.NOT_UPDATED
                                else
                                    TemplateItem.Status.INSTALLED,
                                template = template
                        )
                    }
                    .toMutableList()
                    .apply {
                        // Templates that are not installed go after all installed ones.
                        addAll(inactiveInstalls.values.map {
                            TemplateItem(
                                    id = it.identifier,
                                    type = it.type,
                                    icon = it.getIconDrawable(getApplication()),
                                    name = it.name,
                                    status = TemplateItem.Status.NOT_INSTALLED
                            )
                        })
                    }
            // This coroutine runs on IO, but LiveData.value may only be set on the main thread.
            withContext(Dispatchers.Main) {
                _templateItems.value = items
            }
        }

    /** Cancels all of the view model's coroutines. */
    override fun onCleared() {
        super.onCleared()
        // This cancels the job and all its children, so later launches on this scope never run.
        coroutineContext.cancel()
    }
}
