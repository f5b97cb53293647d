/*
 * Runs the app's one-time first-launch setup. It copies the bundled `zt` template assets into app
 * storage and builds a WorkManager chain: the entrada import first, then the other template
 * imports together with a sample-file import, then a callback worker. checkInitialSetup uses a
 * stored preference flag to decide whether the chain is needed. When onWorkFinished is called, it
 * clears the in-progress flag, records that setup is done and fires the waiting callback once.
 */
package br.com.cylerel.vistorias

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.BadgeHelper
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.template.installer.TemplateFile
import br.com.cylerel.vistorias.worker.AppSetupCallbackWorker
import br.com.cylerel.vistorias.worker.ImportSampleZinsFileWorker
import br.com.cylerel.vistorias.worker.ImportZTFileWorker
import app.core.AppLogger
import preferences.InspectionPreferences
import util.FileHasher

class AppSetupManager private constructor(
    private val application: Application
) {

    companion object {
        private var instance: AppSetupManager? = null

        /**
         * Creates the instance lazily on the first call. Later calls return that same instance and
         * ignore the application passed in.
         */
        fun obtain(application: Application): AppSetupManager {
            if (instance == null) {
                instance = AppSetupManager(application)
            }
            return instance!!
        }
    }

    /**
     * When this is null, checkInitialSetup treats setup as not needed and returns at once.
     */
    private val preferences: SharedPreferences? = application.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)
    private val fileLocator = FileHelper(application)

    /**
     * Stops enqueueImportWork from building a second chain. Only onWorkFinished sets it back to
     * false.
     */
    private var setupInProgress = false
    private var finishedCallback: (() -> Unit)? = null
    private val setupAction: (Context)->Unit = this::onSetupFinished

    private fun createTemplates(): List<TemplateFile> {
        val createTemplate = this::createTemplate
        // listOfNotNull drops any template whose asset copy returned null, so only copied files
        // get import requests. If all four copies succeed, four requests are built.
        return listOfNotNull(
            createTemplate("117E6B7D-FD6A-5BBB-9749-AE982B0C10C0", "saida-117E6B7D-FD6A-5BBB-9749-AE982B0C10C0.9.zt", 1, "Saída"),
            createTemplate("433696D3-C605-5726-BA0C-63E9CA937914", "conferencia-433696D3-C605-5726-BA0C-63E9CA937914.9.zt", 1, "Conferência"),
            createTemplate("6D33DFAF-40B7-5472-AC36-334AE3369E99", "modelo-6D33DFAF-40B7-5472-AC36-334AE3369E99.9.zt", 1, "Modelo"),
            createTemplate("69C5D78A-C656-590E-A183-1CD2FEF481DC", "transferencia-69C5D78A-C656-590E-A183-1CD2FEF481DC.9.zt", 1, "Transferência")
        )
    }

    /**
     * Kept apart from createTemplates because this template must be imported before the others.
     */
    private fun createEntradaTemplate(): TemplateFile? {
        return fileLocator.copyAsset("zt", "entrada-583BBC9F-2621-53C8-82C5-0F98973FB73E.9.zt")
            ?.let { file ->
                TemplateFile("583BBC9F-2621-53C8-82C5-0F98973FB73E", file, 1, "Entrada")
        }
    }

    private fun createTemplate(
        id: String,
        filename: String,
        priority: Int,
        name: String
    ): TemplateFile? {
        return fileLocator.copyAsset("zt", filename)?.let { file ->
            TemplateFile(id, file, priority, name)
        }
    }

    /**
     * Writing already_installed makes every later checkInitialSetup call return early.
     */
    private fun onSetupFinished(context: Context) {
        AppLogger.logDebug("D/Setup", "Initial setup completed.")

        // Marca app como configurado
        preferences?.edit()?.let { editor ->
            editor.putBoolean("already_installed", true)
            editor.apply()
        }

        finishedCallback?.invoke()
        // Clearing the callback after invoking it means each registered callback fires at most
        // once.
        finishedCallback = null
    }

    fun onWorkFinished() {
        setupInProgress = false
        setupAction(application)
    }

    @Synchronized
    fun enqueueImportWork() {
        if (setupInProgress) {
            return
        }

        val workManager = WorkManager.getInstance(application)

        // Copia os templates dos assets para o armazenamento interno do app.
        val templates = createTemplates()
        // Uses the unique name app-setup with KEEP. If unfinished work under that name already
        // exists, WorkManager keeps it and drops this new chain. The list passed to then runs in
        // parallel, but only after the entrada import.
        var continuation = workManager
            .beginUniqueWork(
                "app-setup",
                ExistingWorkPolicy.KEEP,
                createEntradaTemplateImport()
            )
            .then(
                templates.map { template ->
                    createImportRequest(template)
                } + ImportSampleZinsFileWorker.createWorkRequest()
            )

        val inspector = OAuthSessionManager.getInstance(application).getProfile()
        val inspectorName = inspector?.name
        // If there is no profile or it has no name, no inspector entry is written.
        if (inspectorName != null) {
            InspectionPreferences.getInstance(application).putString(
                "inspector",
                inspectorName
            )
        }
        continuation = continuation.then(AppSetupCallbackWorker.buildRequest())

        BadgeHelper.refresh(application)

        // Enfileira todo o trabalho para ser realizado em sequência.
        continuation.enqueue()
        // This is set only after enqueue returns. If any earlier step throws, the flag stays false
        // and a later call can try again.
        setupInProgress = true
    }

    /**
     * A vistoria de entrada é importada antes dos demais arquivos `zt`.
     */
    private fun createEntradaTemplateImport() : OneTimeWorkRequest {
        // If the entrada asset copy returns null, `!!` throws. checkInitialSetup catches that and
        // invokes the callback directly.
        val template = createEntradaTemplate()!!
        // The worker receives the copied file's absolute path along with a checksum computed from
        // that same path.
        return ImportZTFileWorker.createWorkRequest(
            template.file.absolutePath,
            FileHasher.computeChecksum(template.file.absolutePath)
        )
    }

    private fun createImportRequest(template: TemplateFile): OneTimeWorkRequest {
        return ImportZTFileWorker.createWorkRequest(
            template.file.absolutePath,
            FileHasher.computeChecksum(template.file.absolutePath)
        )
    }

    fun checkInitialSetup(finishedCallBack: (() -> Unit)? = null) {
        AppLogger.logDebug("D/Setup", "Verifying if initial setup is needed...")

        // Garante que o trabalho de configuração inicial seja realizado apenas uma vez,
        // utilizando um flag de verificação.
        if (preferences == null || preferences.contains("already_installed")) {
            // The callback runs at once when setup is already recorded or preferences are
            // unavailable.
            finishedCallBack?.invoke()
            AppLogger.logDebug("D/Setup", "Initial setup is not needed.")
            return
        }
        try {
            enqueueImportWork()
            // The callback is stored after the enqueue call. If a chain was already in progress,
            // the new callback replaces the stored one and waits for that chain.
            finishedCallback = finishedCallBack
            AppLogger.logDebug("D/Setup", "Initial setup initialized.")
        } catch (ex: Exception) {
            // On failure the callback is invoked right away and not stored, so the caller is not
            // left waiting.
            AppLogger.logNonFatal(ex)
            finishedCallBack?.invoke()
        }
    }

}
