package util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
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
import preferences.Preferences

/**
 * Start-up setup of the modules that need the application: chat, signatures and the remote configuration.
 */
object ContextInitializer {
    /** Held here: preferences keep their listeners only weakly. */
    private var onDeviceStored: SharedPreferences.OnSharedPreferenceChangeListener? = null

    fun init(application: Application) {
        val authorization = NKAuthorization.getInstance(application)
        val session = OAuthSessionManager.getInstance(application)
        ChatStates.init(application)
        // Chat's device is named by the device's id (the sender the chat screens are given); a sign-in later in this
        // process stores that id, and Chat's device is set up again with it
        val setUpChat = { Chat.init(
            application,
            Device(
                name = authorization.deviceUuid.orEmpty(),
                notification = PushHelper.getInstance(application).token.orEmpty(),
                channels = setOf(),
                userName = session.getProfile()?.username,
            ),
            ChatFunctions::class.java,
            BuildConfig.CHAT_BUCKET,
            session.getIdentifier(),
        ) }
        setUpChat()
        onDeviceStored = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == "kDeviceUUID") setUpChat() }
        application.getSharedPreferences(Preferences.FILE_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(onDeviceStored)
        Signatures.initialize(application, AuthServer.s3BucketName, null)
        WorkManager.getInstance(application).enqueueUniqueWork(
            "RemoteConfigWork",
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.from(RemoteConfigWork::class.java),
        )
    }
}
