package br.com.cylerel.vistorias

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.SignedInDevice
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The first-run setup that sign-in starts: the bundled templates and the sample inspection. */
// A class loader of its own (a sandbox of its own): the app's singletons (the json mapper's repositories, the
// cloud path, the device id) are made once per process, and other tests' databases and sign-in must not leak in or out.
@Config(instrumentedPackages = ["br.com.cylerel.vistorias.sandbox"])
@RunWith(AndroidJUnit4::class)
class AppSetupManagerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun A5_firstRunImportsTheFiveBundledTemplatesAndTheSampleInspection() {
        TemplateTestDatabase.clear(context)
        TestSetup.workManager(context)
        SignedInDevice.setUp(context)
        var finished = false

        AppSetupManager.obtain(context).checkInitialSetup { finished = true }

        val work = WorkManager.getInstance(context)
        for (i in 0 until 300) {
            ShadowLooper.idleMainLooper()
            if (work.getWorkInfosForUniqueWork("app-setup").get().all { it.state.isFinished }) break
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
        assertEquals(List(7) { WorkInfo.State.SUCCEEDED }, work.getWorkInfosForUniqueWork("app-setup").get().map { it.state })
        listOf("583BBC9F-2621-53C8-82C5-0F98973FB73E", "117E6B7D-FD6A-5BBB-9749-AE982B0C10C0", "433696D3-C605-5726-BA0C-63E9CA937914",
            "6D33DFAF-40B7-5472-AC36-334AE3369E99", "69C5D78A-C656-590E-A183-1CD2FEF481DC").forEach { assertNotNull(it, Templates.getByUUID(it)) }
        val sample = InspectionDbRepository().getInspectionByUuid("9B2F6C1E-3D4A-4E5B-8C7D-1A2B3C4D5E6F")!!
        assertEquals("entrada", sample.inspectionType!!.type)
        assertTrue(context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE).getBoolean("already_installed", false))
        assertTrue(finished)
    }
}
