package br.com.cylerel.vistorias.ui.home

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionRepository2
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.installer.TemplateFile
import br.com.cylerel.vistorias.template.installer.TemplateInstaller
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The summary's action button (D2): which of reopen, validate, finish or download it does for an inspection. */
@RunWith(RobolectricTestRunner::class)
class InspectionSummaryRulesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val repository = InspectionRepository2()

    @Before
    fun setUp() {
        util.BuildUtils.init(context)
        app.storage.StoragePaths.init(context)
        app.analytics.AnalyticsTracker.init(context)
        br.com.cylerel.vistorias.chat.ChatStates.init(context)
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        InspectionsDatabase.initialize(context)
        TemplateTestDatabase.clear(context)
        val name = context.assets.list("zt")!!.first { it.startsWith("entrada-") }
        val file = File(context.cacheDir, name).apply { outputStream().use { context.assets.open("zt/$name").copyTo(it) } }
        runBlocking { TemplateInstaller.get(context).install(TemplateFile(name.substringAfter("entrada-").substringBefore(".9.zt"), file, 1, "entrada")) }
    }

    private fun inspection(change: Inspection.() -> Unit = {}): Inspection =
        Inspection.create(context, "Casa 7", Templates.getAllAllowedToCreate("entrada").first()).apply { change(); repository.updateInspection(this) }

    /** Presses the action button's toggle and waits until the view model is done. */
    private fun toggle(inspection: Inspection, validated: Boolean = false): InspectionSummaryViewModel {
        val viewModel = InspectionSummaryViewModel(context)
        viewModel.setInspectionId(inspection.id)
        viewModel.toggleInspectionStatus(validated)
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (viewModel.processingLiveData.value == false) return viewModel; Thread.sleep(10) }
        throw AssertionError("toggle did not finish")
    }

    private fun work(uuid: String, tag: String) =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(uuid).get().single { tag in it.tags }

    @Test
    fun D2_aFinishedInspectionIsReopened() {
        val finished = inspection { status = 1 }
        toggle(finished)
        assertEquals(0, repository.getInspection(finished.id)!!.status)
    }

    @Test
    fun D2_aDraftThatFailsValidationShowsTheErrorsAndStaysOpen() {
        val draft = inspection()
        val viewModel = toggle(draft)
        assertEquals(true, viewModel.errorsDialogShownLiveData.value)
        assertEquals(0, repository.getInspection(draft.id)!!.status)
    }

    @Test
    fun D2_finishingAnywayClosesTheInspectionAndQueuesItsUpload() {
        val draft = inspection()
        toggle(draft, validated = true)
        val stored = repository.getInspection(draft.id)!!
        assertEquals(1, stored.status)
        assertEquals(WorkInfo.State.ENQUEUED, work(draft.uuid, "upload").state)
    }

    @Test
    fun D2_aPreviewCopyStartsTheDownloadOfTheWholeInspection() {
        val preview = inspection { cloudStatus = Inspection.CloudStatus.PREVIEW; deviceUuid = "DEVICE-2" }
        toggle(preview)
        assertEquals(WorkInfo.State.ENQUEUED, work(preview.uuid, "download").state)
        assertEquals(0, repository.getInspection(preview.id)!!.status)
    }
}
