/*
 * Runs first-launch setup once per installation. startInitialSetup looks for a flag in shared
 * preferences and, when it is missing, enqueueImportWork enqueues one WorkManager chain that
 * imports the bundled .zt templates and a sample file, ending with a callback worker. The caller's
 * callback waits in finishedCallback until notifyInstallCompleted runs onInstalled, which writes
 * the flag and fires it. The initialized flag, checked inside the synchronized enqueue method,
 * keeps the chain from being built twice in one process.
 */
package br.com.cylerel.vistorias

import com.google.firebase.analytics.FirebaseAnalytics
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.AppInitializer
import br.com.cylerel.vistorias.common.AppStorage
import br.com.cylerel.vistorias.template.installer.TemplateFile
import br.com.cylerel.vistorias.worker.AppSetupCallbackWorker
import br.com.cylerel.vistorias.worker.ImportSampleZinsFileWorker
import br.com.cylerel.vistorias.worker.ImportZTFileWorker
import util.FileHasher
import app.core.AppLogger

class AppSetup private constructor(
    private val application: Application
) {
    companion object {
        private var instance: AppSetup? = null

        /**
         * The first call fixes the Application; later calls return that same instance and ignore
         * their argument.
         */
        fun getOrCreate(application: Application): AppSetup {
            if (instance == null) {
                instance = AppSetup(application)
            }
            return instance!!
        }
    }

    private val preferences: SharedPreferences? =
        application.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)

    private val storage =
        AppStorage(application)

    // Set once the setup work chain has been enqueued
    private var initialized = false

    /**
     * Set by startInitialSetup and invoked then cleared by onInstalled, so each stored callback
     * runs at most once.
     */
    private var finishedCallback: (() -> Unit)? = null


    /**
     * Clearing initialized lets a later enqueueImportWork build the chain again.
     */
    fun notifyInstallCompleted() {
        initialized = false
        onInstalled(application)
    }

    /**
     * Yields null when storage has no such file, and enqueueImportWork then throws on its !!
     * assertion.
     */
    private fun createEntradaTemplate() = storage.getFile(
        "zt",
        "entrada-583BBC9F-2621-53C8-82C5-0F98973FB73E.9.zt"
    )?.let { file ->
        TemplateFile(
            id = "583BBC9F-2621-53C8-82C5-0F98973FB73E",
            file = file,
            version = 1,
            description = "Entrada"
        )
    }

    /**
     * listOfNotNull drops any template whose file is absent; with none present, only the sample
     * worker runs in the second step.
     */
    private fun createOtherTemplates() = listOfNotNull(
        storage.getFile(
            "zt",
            "saida-117E6B7D-FD6A-5BBB-9749-AE982B0C10C0.9.zt"
        )?.let { file ->
            TemplateFile(
                id = "117E6B7D-FD6A-5BBB-9749-AE982B0C10C0",
                file = file,
                version = 1,
                description = "Saída"
            )
        },
        storage.getFile(
            "zt",
            "conferencia-433696D3-C605-5726-BA0C-63E9CA937914.9.zt"
        )?.let { file ->
            TemplateFile(
                id = "433696D3-C605-5726-BA0C-63E9CA937914",
                file = file,
                version = 1,
                description = "Conferência"
            )
        },
        storage.getFile(
            "zt",
            "modelo-6D33DFAF-40B7-5472-AC36-334AE3369E99.9.zt"
        )?.let { file ->
            TemplateFile(
                id = "6D33DFAF-40B7-5472-AC36-334AE3369E99",
                file = file,
                version = 1,
                description = "Modelo"
            )
        },
        storage.getFile(
            "zt",
            "transferencia-69C5D78A-C656-590E-A183-1CD2FEF481DC.9.zt"
        )?.let { file ->
            TemplateFile(
                id = "69C5D78A-C656-590E-A183-1CD2FEF481DC",
                file = file,
                version = 1,
                description = "Transferência"
            )
        }
    )

    /**
     * startInitialSetup tests only whether the key exists, so the stored value itself is never
     * read.
     */
    private var onInstalled: (Context) -> Unit = { context ->
        AppLogger.logDebug("D/Setup", "Initial setup completed.")

        preferences?.edit()?.apply {
            putBoolean("already_installed", true)
            apply()
        }
        finishedCallback?.invoke()
        finishedCallback = null
    }

    fun startInitialSetup(finishedCallBack: (() -> Unit)? = null) {
        AppLogger.logDebug("D/Setup", "Verifying if initial setup is needed...")

        // A null preferences object makes this compare null with false, which fails, so setup is
        // skipped and the callback runs at once.
        if (preferences?.contains("already_installed") == false) {
            try {
                enqueueImportWork()
                // The callback is stored only after enqueueing succeeds. On an exception it is
                // reported and the callback is invoked at once. A second call replaces any earlier
                // callback.
                finishedCallback = finishedCallBack
                AppLogger.logDebug("D/Setup", "Initial setup initialized.")
            } catch (ex: Exception) {
                AppLogger.logNonFatal(ex)
                finishedCallBack?.invoke()
            }
        } else {
            finishedCallBack?.invoke()
            AppLogger.logDebug("D/Setup", "Initial setup is not needed.")
        }
    }

    @Synchronized
    fun enqueueImportWork() {
        if (initialized) return
        // The chain is unique under "app-setup" with KEEP, so while an earlier chain of that name
        // is unfinished, WorkManager discards this one.
        val workManager = WorkManager.getInstance(application)

        val templates = createOtherTemplates()
        // When the Entrada file is missing, this throws before anything is enqueued;
        // startInitialSetup catches it and runs its callback.
        val entradaTemplate = createEntradaTemplate()!!
        // Entrada first, then the other templates and the sample file, then the callback worker
        workManager
            .beginUniqueWork(
                "app-setup",
                ExistingWorkPolicy.KEEP,
                ImportZTFileWorker.createWorkRequest(
                    entradaTemplate.file.absolutePath,
                    FileHasher.computeChecksum(entradaTemplate.file.absolutePath)
                )
            )
            .then(
                templates.map {
                    // Each checksum is computed here on the calling thread; these requests and the
                    // sample worker all start after Entrada, with no order among them.
                    ImportZTFileWorker.createWorkRequest(
                        it.file.absolutePath,
                        FileHasher.computeChecksum(it.file.absolutePath)
                    )
                } + ImportSampleZinsFileWorker.createWorkRequest()
            )
            .let {
                // The analytics property is set only when a session with an inspector id exists;
                // setup goes on either way.
                OAuthSessionManager
                    .getInstance(application)
                    .getSession()
                    ?.getInspectorId()
                    ?.let { inspectorId ->
                        FirebaseAnalytics
                            .getInstance(application)
                            .setUserProperty("inspector", inspectorId)
                    }
                // AppInitializer.initialize runs before enqueue(), so it runs even when KEEP
                // discards the chain.
                it.then(AppSetupCallbackWorker.createWorkRequest())
                    .also { AppInitializer.initialize(application) }
                    .enqueue()
            }
        // Reached only if no step threw, so after an exception the flag stays false and a later
        // call retries.
        initialized = true
    }
}
