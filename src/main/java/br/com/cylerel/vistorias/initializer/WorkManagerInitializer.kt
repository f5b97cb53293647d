/*
 * Sets up WorkManager at startup with a Hilt worker factory. App Startup runs
 * DependencyGraphInitializer first. Then create injects workerFactory through the entry point,
 * builds the configuration from it, initializes WorkManager and returns the shared instance.
 */
package br.com.cylerel.vistorias.initializer

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager
import javax.inject.Inject
import androidx.hilt.work.HiltWorkerFactory

class WorkManagerInitializer : Initializer<WorkManager>, Configuration.Provider {
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override fun create(context: Context): WorkManager {
        val initializerEntryPoint =
            InitializerEntryPoint.Accessor.getEntryPoint(context)
        // Injection has to happen before workManagerConfiguration is read, because its getter uses
        // the lateinit workerFactory, which throws if unset.
        initializerEntryPoint.inject(this)

        WorkManager.initialize(context, workManagerConfiguration)

        return WorkManager.getInstance(context)
    }

    override fun dependencies() = listOf(DependencyGraphInitializer::class.java)

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
