package util

import android.app.Application
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import br.com.cylerel.vistorias.BuildConfig
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.ChatFunctions
import br.com.cylerel.vistorias.chat.ChatStates
import br.com.cylerel.vistorias.chat.Device
import br.com.cylerel.vistorias.push.PushHelper
import br.com.cylerel.vistorias.remoteconfig.jobs.RemoteConfigWork
import br.com.cylerel.vistorias.signature.Signatures
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization

/**
 * Start-up setup of the modules that need the application: chat, signatures and the remote configuration.
 */
object ContextInitializer {
    fun init(application: Application) {
        val authorization = NKAuthorization.getInstance(application)
        val session = OAuthSessionManager.getInstance(application)
        ChatStates.init(application)
        Chat.init(
            application,
            Device(
                name = authorization.deviceName.orEmpty(),
                notification = PushHelper.getInstance(application).token.orEmpty(),
                channels = setOf(),
                userName = session.getProfile()?.username,
            ),
            ChatFunctions::class.java,
            BuildConfig.CHAT_BUCKET,
            session.getIdentifier(),
        )
        Signatures.initialize(application, AuthServer.s3BucketName, null)
        WorkManager.getInstance(application).enqueueUniqueWork(
            "RemoteConfigWork",
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.from(RemoteConfigWork::class.java),
        )
    }
}
