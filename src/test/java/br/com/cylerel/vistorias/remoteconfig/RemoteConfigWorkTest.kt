/*
 * Runs the remote-config worker two ways: as the app's start-up enqueues it with the DI worker
 * factory, and through a test WorkManager whose factory passes the worker a chosen repository. A
 * fetchAndActivate task that succeeds ends the work SUCCEEDED, and a failed task ends it FAILED.
 * Both paths poll the job's state, since the coroutine worker completes off the test thread.
 */
package br.com.cylerel.vistorias.remoteconfig

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.hilt.work.HiltWorkerFactory
import br.com.cylerel.vistorias.TestSetup
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepo
import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepoImpl
import br.com.cylerel.vistorias.remoteconfig.jobs.RemoteConfigWork
import com.google.android.gms.tasks.Tasks
import configmodule.RemoteConfigModule
import configmodule.RemoteConfigModules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A2, P4: the remote-config job, enqueued as the app's start-up does, its worker made as the app's DI makes it. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigWorkTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * Reinitializing the test WorkManager replaces the app's instance with one that has a
     * synchronous executor and a factory that ignores workerClassName and always builds
     * RemoteConfigWork with the given repository.
     */
    private fun run(repository: RemoteConfigRepo): WorkInfo.State {
        val factory = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                RemoteConfigWork(appContext, workerParameters, repository)
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).setWorkerFactory(factory).build())
        val request = OneTimeWorkRequest.from(RemoteConfigWork::class.java)
        // Uses the same unique name and KEEP policy as start-up; result.get() blocks until the
        // enqueue is recorded, so the reads below see the request.
        WorkManager.getInstance(app).enqueueUniqueWork("RemoteConfigWork", ExistingWorkPolicy.KEEP, request).result.get()
        // The coroutine worker finishes off the test thread: wait for its end.
        repeat(250) {
            ShadowLooper.idleMainLooper()
            // Polls this request's own id up to 250 times, 20 ms apart, and returns only a
            // finished state.
            WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.takeIf { it.isFinished }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun A2_P4_atTheStart_workManagerHasTheInjectedFactory_andTheRemoteConfigWorkSucceeds() {
        // The manifest's InitializationProvider ran the app's WorkManagerInitializer before MyApplication.onCreate
        // (ProcessEnvironment), whose start-up enqueued the job.
        assertTrue((WorkManager.getInstance(app) as WorkManagerImpl).configuration.workerFactory is HiltWorkerFactory)
        // The job was enqueued by start-up, so the test can only wait for the single entry under
        // the unique name to finish.
        TestSetup.waitFor { WorkManager.getInstance(app).getWorkInfosForUniqueWork("RemoteConfigWork").get().singleOrNull()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("RemoteConfigWork").get().single().state)
    }

    @Test
    fun P4_remoteConfigWork_fetchesAndActivatesTheConfiguration() {
        // Uses a repository built by the same provider function the DI module uses, around a real
        // RemoteConfigRepoImpl.
        assertEquals(WorkInfo.State.SUCCEEDED, run(RemoteConfigModules.provideRepository(RemoteConfigModule(), RemoteConfigRepoImpl())))
    }

    @Test
    fun P4_aFailedFetch_failsTheJob() {
        val offline = object : RemoteConfigRepo {
            // A task that has already failed, as an offline fetch would, is enough to make the
            // worker fail.
            override fun fetchAndActivate() = Tasks.forException<Boolean>(IllegalStateException("no connection"))
        }
        assertEquals(WorkInfo.State.FAILED, run(offline))
    }
}
