package br.com.cylerel.vistorias

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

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
        ).forEach { (owner, field) -> Class.forName(owner, true, loader).getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
    }
}
