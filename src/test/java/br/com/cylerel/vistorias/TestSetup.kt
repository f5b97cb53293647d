package br.com.cylerel.vistorias

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.core.view.allViews
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.cloud.CloudStorage
import br.com.cylerel.vistorias.model.RealEstate
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.installer.TemplateFile
import br.com.cylerel.vistorias.template.installer.TemplateInstaller
import br.com.cylerel.vistorias.util.InspectionFileStorage
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import preferences.Preferences
import stubs.server.ObjectStore
import stubs.server.ServerReplacement

/** Measures and lays out this view as on a phone's screen (720 wide), with room for long lists. */
fun <T : View> T.laidOut(): T = apply {
    measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 720, 4000)
}

/** Clicks the first view under this one that has a click listener (a badge's inner button, a row's label). */
fun View.tap() = allViews.first { it.hasOnClickListeners() }.performClick()

/** What many tests set up beyond the application's own start (MyApplication, each test a fresh process: FreshProcess). */
object TestSetup {
    /** WorkManager with its test driver; work runs on the thread that starts it. */
    fun workManager(context: Context) =
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    /** The server replacement, and the S3 keys that the licence server hands a signed-in device (tests start behind the gate). */
    fun cloud() {
        ServerReplacement.start()
        AuthServer.s3AccessKey = "ACCESS"
        AuthServer.s3SecretKey = "SECRET"
        AuthServer.s3BucketName = ObjectStore.BUCKET
    }

    /** A registered device of the office whose cloud path is cloud/PREFIX (RealEstate, CloudStorage and InspectionFileStorage read it once). */
    fun office(context: Context): NKAuthorization = NKAuthorization.getInstance(context).apply {
        registerNewDeviceUuid("Aparelho")
        Preferences(context).putString("REAL_ESTATE_NAME", "Office")
        Preferences(context).putString("REAL_ESTATE_CLOUD_PATH", "cloud/PREFIX")
        RealEstate::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        CloudStorage::class.java.getDeclaredField("cachedPath").apply { isAccessible = true }.set(CloudStorage, null)
        InspectionFileStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The app's bundled template of a type (assets/zt/<type>-<id>.9.zt), copied to a file as a download would be. */
    fun bundledTemplate(context: Context, type: String): TemplateFile {
        val name = context.assets.list("zt")!!.first { it.startsWith("$type-") }
        val file = File(context.cacheDir, name).apply { outputStream().use { context.assets.open("zt/$name").copyTo(it) } }
        return TemplateFile(name.substringAfter("$type-").substringBefore(".9.zt"), file, 1, type)
    }

    /** The template.json of the app's bundled template of a type. */
    fun templateJson(context: Context, type: String): JsonObject =
        ZipInputStream(context.assets.open("zt/" + context.assets.list("zt")!!.first { it.startsWith("$type-") })).use { zip ->
            generateSequence { zip.nextEntry }.first { it.name == "template.json" }
            JsonParser.parseString(zip.readBytes().toString(Charsets.UTF_8)).asJsonObject
        }

    /** Only these bundled templates installed. */
    fun installTemplates(context: Context, vararg types: String) {
        TemplateTestDatabase.clear(context)
        runBlocking { types.forEach { TemplateInstaller.get(context).install(bundledTemplate(context, it)) } }
    }

    /** Idles the main looper until the condition holds (up to about 20 s, for a loaded machine). */
    fun waitFor(condition: () -> Boolean) {
        repeat(2000) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("not reached in time")
    }

    /** Idles the main looper until the value is there, and gives it. */
    fun <T> waitForValue(value: () -> T?): T {
        repeat(400) { shadowOf(Looper.getMainLooper()).idle(); value()?.let { return it }; Thread.sleep(25) }
        throw AssertionError("not reached in time")
    }

    /** Runs the unique work (its constraints met, as on a connected device) to its end. */
    fun runUnique(context: Context, name: String): WorkInfo {
        val workManager = WorkManager.getInstance(context)
        val id = waitForValue { workManager.getWorkInfosForUniqueWork(name).get().firstOrNull()?.id }
        // the test scheduler hears of the work a moment after it is stored
        waitForValue { runCatching { WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(id) }.getOrNull() }
        return waitForValue { workManager.getWorkInfoById(id).get()!!.takeIf { it.state.isFinished } }
    }
}
