/*
 * Drives TemplateInstaller and the template store screen against an emptied template database and
 * a test WorkManager. Installed templates come from TestSetup's bundled .zt files, while the
 * catalog of offered templates comes from importAvailableTemplates.
 * dispatchToSyncAllUpgradableTemplates compares the two and queues unique update work per type.
 * The store test uploads a .zt file over HTTP to the ObjectStore stub, so the viewmodel's install
 * downloads it through StorageSyncer.
 */
package br.com.cylerel.vistorias.template.installer

import android.app.Application
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasTemplateInstallerFragment
import org.robolectric.Robolectric
import android.content.Context
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasTemplateInstallerViewModel
import br.com.cylerel.vistorias.ui.extras.viewmodel.TemplateItem
import br.com.cylerel.vistorias.ui.extras.viewmodel.TemplateItemResult
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadows.ShadowLooper
import stubs.server.ObjectStore
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import br.com.cylerel.vistorias.common.tags.Tag
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import com.google.gson.JsonParser
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Installing .zt files and queueing the update of installed templates that have a newer version. */
@RunWith(AndroidJUnit4::class)
class TemplateInstallerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Fetched again on every access.
     */
    private val installer get() = TemplateInstaller.get(context)

    @Before
    fun setUp() {
        TemplateTestDatabase.clear(context)
        // A fresh test WorkManager per test, so unique work queued by an earlier test is not seen
        // here.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
    }

    private fun bundled(type: String) = TestSetup.bundledTemplate(context, type)

    /**
     * Update work is unique per type, under the name update_template_<type>.
     */
    private fun updateWork(type: String) =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("update_template_$type").get()

    @Test
    fun TP3_installedTemplatesWithANewerVersionAreQueuedForUpdate() = runBlocking {
        installer.install(bundled("entrada"))
        installer.install(bundled("modelo"))
        // The catalog offers versions 2, 2 and 3. entrada and modelo are newer than what was
        // installed, saida is not installed, and modelo requires app version code 50.
        Templates.importAvailableTemplates(JsonParser.parseString("""[
            {"id":"583BBC9F-2621-53C8-82C5-0F98973FB73E","type":"entrada","name":"Entrada","shortName":"Entrada","icon":"","color":"#2E7D32","filepath":"templates/entrada.zt","version":2,"minAppVersionCode":0},
            {"id":"6D33DFAF-40B7-5472-AC36-334AE3369E99","type":"modelo","name":"Modelo","shortName":"Modelo","icon":"","color":"#37474F","filepath":"templates/modelo.zt","version":2,"minAppVersionCode":50},
            {"id":"117E6B7D-FD6A-5BBB-9749-AE982B0C10C0","type":"saida","name":"Saída","shortName":"Saída","icon":"","color":"#C62828","filepath":"templates/saida.zt","version":3,"minAppVersionCode":0}
        ]"""))

        installer.dispatchToSyncAllUpgradableTemplates()

        // Only entrada is installed, newer in the catalog and within the app's version, so only it
        // is queued.
        assertEquals(WorkInfo.State.ENQUEUED, updateWork("entrada").single().state)
        // the app (version code 1) is older than modelo's minimum; saida is not installed
        assertTrue(updateWork("modelo").isEmpty())
        assertTrue(updateWork("saida").isEmpty())
    }

    @Test
    fun TP2_theStoreDownloadsAnOfferedTemplateThroughTheFileStorageAndInstallsIt() {
        TestSetup.cloud()
        // AWSFileTransfer sends the download through the S3 client to the ObjectStore stub.
        StorageSyncer.setup(context as Application, AWSFileTransfer.getInstance(context))
        (URL("https://${ObjectStore.BUCKET}.s3.amazonaws.com/templates/saida.zt").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { bundled("saida").file.inputStream().copyTo(it) }
            assertEquals(200, responseCode)
        }
        // Both offers are at version 1, with modelo again asking for app version code 50.
        Templates.importAvailableTemplates(JsonParser.parseString("""[
            {"id":"117E6B7D-FD6A-5BBB-9749-AE982B0C10C0","type":"saida","name":"Saída","shortName":"Saída","icon":"","color":"#C62828","filepath":"templates/saida.zt","version":1,"minAppVersionCode":0},
            {"id":"6D33DFAF-40B7-5472-AC36-334AE3369E99","type":"modelo","name":"Modelo","shortName":"Modelo","icon":"","color":"#37474F","filepath":"templates/modelo.zt","version":1,"minAppVersionCode":50}
        ]"""))
        // the store as Extras opens it: both offers are laid out as rows
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val screen = ExtrasTemplateInstallerFragment()
        // commitNow attaches the fragment at once, so its view exists for the lookups below.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, screen).commitNow()
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Up to 300 rounds of idling the main looper with a 50 ms pause, about 15 s in all. It
        // returns without failing and leaves the next assertion to report a timeout.
        val await = { done: () -> Boolean -> for (i in 0 until 300) { ShadowLooper.idleMainLooper(); if (done()) break; Thread.sleep(50) } }
        await { rows.childCount == 2 }
        // Each row must have a height and end within the list, so both offers are visible without
        // scrolling.
        assertEquals(listOf(true, true), rows.children.map { it.height > 0 && it.bottom <= rows.height }.toList())
        // Asks the fragment's own ViewModelStore for the viewmodel.
        val viewModel = ViewModelProvider(screen)[ExtrasTemplateInstallerViewModel::class.java]
        // Offers keyed by template type.
        val offered = viewModel.templateItems.value!!.associateBy { it.type }
        assertEquals(TemplateItem.Status.NOT_INSTALLED, offered.getValue("saida").status)

        viewModel.install(offered.getValue("saida"))
        await { viewModel.installState.value is TemplateItemResult.Installing }
        assertEquals("saida", Templates.getAllInstalled().single().inspectionType)

        // modelo asks for a newer app than this one (version code 1)
        viewModel.install(offered.getValue("modelo"))
        // modelo's install ends in an Error state that carries UnsupportedAppVersionException.
        await { viewModel.installState.value is TemplateItemResult.Error }
        assertTrue((viewModel.installState.value as TemplateItemResult.Error).exception is TemplateInstaller.UnsupportedAppVersionException)
    }

    @Test
    fun installTakesOnlyNewerVersionsOfAValidTemplateFile() = runBlocking {
        val entrada = bundled("entrada")
        val installed = installer.install(entrada) as InstallationResult.Successful
        assertEquals("entrada", installed.template.inspectionType)

        // A second install of the same file fails instead of replacing the template.
        val again = installer.install(entrada) as InstallationResult.Failed
        assertTrue(again.exception is TemplateInstaller.AlreadyInstalledException)

        val noTag = File(context.cacheDir, "sem-tag.zt")
        // A zip holding only an empty template.json, with no tag in it.
        ZipOutputStream(noTag.outputStream()).use { it.putNextEntry(ZipEntry("template.json")); it.write("{}".toByteArray()) }
        val failed = installer.install(TemplateFile("X", noTag, 1)) as InstallationResult.Failed
        assertTrue(failed.exception is Tag.UnsupportedFormatException)
    }
}
