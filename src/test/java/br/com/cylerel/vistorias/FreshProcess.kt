package br.com.cylerel.vistorias

import android.content.ContentProvider
import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadow.api.Shadow

/**
 * Each test starts as a new process would, before MyApplication.onCreate: Robolectric runs every test in one JVM, so
 * the singletons that a real process start finds empty still hold the previous test's application; they are emptied.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val loader = Thread.currentThread().contextClassLoader
        listOf(
            "util.BuildUtils" to "instance", "app.cloud.CloudStorage" to "cachedPath",
            "app.cloud.S3TransferClient" to "instance", "app.signature.provider.SignaturesRepositoryProvider" to "cachedRepository",
            "com.bralezo.nkdroid.nksecurity.NKAuthorization" to "instance", "br.com.cylerel.vistorias.model.RealEstate" to "instance",
            "br.com.cylerel.vistorias.util.InspectionFileStorage" to "instance", "br.com.cylerel.vistorias.database.InspectionsDatabase" to "instance",
            "br.com.cylerel.vistorias.repository.InspectionRepository" to "instance",
            "br.com.cylerel.vistorias.AppSetupManager" to "instance", "br.com.cylerel.vistorias.chat.model.database.ChatDatabase" to "instance",
            "br.com.cylerel.vistorias.chat.database.StateDatabase" to "INSTANCE", "br.com.cylerel.vistorias.storage.database.FilesDatabase" to "instance",
            "br.com.cylerel.vistorias.storage.repository.FilesRepository" to "instance", "br.com.cylerel.vistorias.storage.FileStorage" to "mInstance",
            "br.com.cylerel.vistorias.schedule.model.database.ScheduleDatabase" to "instance",
            "br.com.cylerel.vistorias.authorization.OAuthSessionManager" to "instance", "br.com.cylerel.vistorias.push.PushHelper" to "instance",
            "br.com.cylerel.vistorias.cloud.autobackup.AutoBackupDatabase" to "INSTANCE", "br.com.cylerel.vistorias.cloud.AWSFileTransfer" to "instance",
            "br.com.cylerel.vistorias.signature.model.database.SignatureDatabase" to "instance",
            "br.com.cylerel.vistorias.template.installer.TemplateInstaller" to "mInstance", "br.com.cylerel.vistorias.template.data.TemplateDatabase" to "instance",
            "androidx.localbroadcastmanager.content.LocalBroadcastManager" to "mInstance", "androidx.lifecycle.ViewModelProvider\$AndroidViewModelFactory" to "_instance",
        ).forEach { (owner, field) -> Class.forName(owner, true, loader).getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        // androidx's process lifecycle, which counts the started and resumed activities of its process
        Class.forName("androidx.lifecycle.ProcessLifecycleOwner", true, loader).let { owner ->
            val field = owner.getDeclaredField("newInstance")
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), owner.getDeclaredConstructor().apply { isAccessible = true }.newInstance())
        }
        // the storage folders, kept from the first application that set them, and the file provider's roots, kept per authority
        Class.forName("app.storage.StoragePaths", true, loader).declaredFields.filter { it.type == String::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        (Class.forName("androidx.core.content.FileProvider", true, loader).getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // and the throttles that count from the last enqueue or load
        listOf(
            "br.com.cylerel.vistorias.worker.OnlineInspectionsFetchWorker" to "lastEnqueueTime", "br.com.cylerel.vistorias.cloud.autobackup.AutoBackupWorker" to "lastEnqueueTime",
            "br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler" to "lastLoadTimeMillis",
        ).forEach { (owner, field) -> Class.forName(owner, true, loader).getDeclaredField(field).apply { isAccessible = true }.set(null, 0L) }
        // The previous test's activities are never destroyed, and work that it started (a transform's last writes and
        // the LiveData they feed) can still change their views after it ended. Their windows are marked as no longer
        // added, as the old process's end would leave them, so that such a change cannot lay them out (and so read the
        // display) while Robolectric idles the main looper before the next application exists.
        val stage = Class.forName("androidx.test.runner.lifecycle.Stage", true, loader)
        val monitor = runCatching { Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry", true, loader).getMethod("getInstance").invoke(null) }.getOrNull() ?: return
        stage.enumConstants.flatMap { monitor.javaClass.getMethod("getActivitiesInStage", stage).invoke(monitor, it) as Collection<*> }
            .map { activity -> activity!!.javaClass.getMethod("getWindowManager").invoke(activity).let { it.javaClass.getDeclaredField("mGlobal").apply { isAccessible = true }.get(it) } }
            .distinct().flatMap { windows -> windows.javaClass.getDeclaredField("mRoots").apply { isAccessible = true }.get(windows) as List<*> }
            .forEach { root -> root!!.javaClass.getDeclaredField("mAdded").apply { isAccessible = true }.setBoolean(root, false) }
    }

    companion object {
        /**
         * Objects that made their repositories when first used keep the database of that test; a test that opens its
         * own database hands them new ones (the fields are final, so they are written through Unsafe).
         */
        private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe

        fun renewObjectRepositories() {
            listOf(
                br.com.cylerel.vistorias.model.inspection.InspectionJsonMapper::class.java to "peopleRepository",
                br.com.cylerel.vistorias.validation.Validator::class.java to "mRepository", br.com.cylerel.vistorias.validation.Validator::class.java to "mValidationRepository",
            ).forEach { (owner, name) ->
                val field = owner.getDeclaredField(name)
                unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), field.type.getDeclaredConstructor().newInstance())
            }
        }
    }
}

/**
 * Robolectric's test environment with its switch (off by default) that installs the manifest's content providers
 * before the Application's onCreate, as Android does: androidx.startup's InitializationProvider runs the app's
 * WorkManagerInitializer first. Robolectric takes it through its plugin for the sandbox's environment
 * (src/test/resources/META-INF/services).
 */
class ProcessEnvironment(
    @Named("runtimeSdk") runtimeSdk: Sdk, @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>, plugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    init { setInstallContentProviders(true) }

    class Spec : AndroidSandbox.TestEnvironmentSpec(ProcessEnvironment::class.java)

    /**
     * The new process's InitializationProvider finds neither WorkManager nor androidx.startup set up. The previous
     * test's background work may still ask for WorkManager (and so set it up for its old application): the two are
     * emptied under WorkManager's own lock, held until the provider has set it up again (robolectric.properties).
     */
    @Implements(className = "androidx.startup.InitializationProvider", isInAndroidSdk = false)
    class InitializationProviderShadow {
        @RealObject lateinit var provider: ContentProvider

        @Implementation
        fun onCreate(): Boolean {
            val workManager = Class.forName("androidx.work.impl.WorkManagerImpl")
            return synchronized(workManager.getDeclaredField("sLock").apply { isAccessible = true }.get(null)) {
                listOf("sDelegatedInstance", "sDefaultInstance").forEach { workManager.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
                Class.forName("androidx.startup.AppInitializer").getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
                Shadow.directlyOn<Boolean>(provider, "androidx.startup.InitializationProvider", "onCreate")
            }
        }
    }
}
