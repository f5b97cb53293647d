/*
 * Holds the chat setup for the whole process and is the entry point the rest of the app calls.
 * init stores the device and user identifier, builds the shared repository from a DAO, a service
 * client and an optional functions class, enqueues the pending-messages worker, and then may
 * register the device again in the background. Every other method reads the lateinit repository or
 * device, so init has to run first; otherwise they throw UninitializedPropertyAccessException. A
 * private preferences file remembers the last notification token and channel set that were sent,
 * so registration is skipped when neither has changed.
 */
package br.com.cylerel.vistorias.chat

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.chat.model.ChannelParameters
import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.chat.provider.ChatDaoProvider
import br.com.cylerel.vistorias.chat.provider.ChatFunctionsProvider
import br.com.cylerel.vistorias.chat.provider.ChatRepositoryProvider
import br.com.cylerel.vistorias.chat.provider.ChatServiceProvider
import br.com.cylerel.vistorias.chat.repository.ChatRepository
import br.com.cylerel.vistorias.chat.worker.ChannelHistorySyncWorker
import br.com.cylerel.vistorias.chat.worker.PendingMessagesSyncWorker
import app.core.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

object Chat {
    private const val PREFERENCES_FILE_NAME = "br.com.cylerel.vistorias.chat.preferences"
    private const val PREFS_TOKEN_KEY = "last_sent_notification_token"
    private const val PREFS_CHANNELS_KEY = "default_channels"
    private const val SERVER_URL = "https://chat.inspections.example"

    lateinit var repository: ChatRepository
        private set
    private lateinit var device: Device
    internal var userIdentifier: String? = null
        private set
    private var functionsClassName: String? = null

    private fun getDefaultChannels(context: Context): Set<String> {
        // Returns an empty set when nothing has been stored yet, so on the first run every channel
        // of the device counts as new.
        return getPreferences(context).getStringSet(PREFS_CHANNELS_KEY, null) ?: setOf()
    }

    private fun getToken(context: Context): String? {
        return getPreferences(context).getString(PREFS_TOKEN_KEY, null)
    }

    // Registers the device again only when the token changed or new channels appeared.
    private fun registerDeviceIfNeeded(context: Context) {
        // With an empty token or device name nothing is checked or sent.
        if (device.notification.isNotEmpty() && device.name.isNotEmpty()) {
            // This is a set difference. With device channels {a, b, c} and stored {a, b} the
            // result is {c}, which triggers registration. A channel that was only removed gives an
            // empty result and does not.
            val channels = device.channels - getDefaultChannels(context)
            if (device.notification != getToken(context) || channels.isNotEmpty()) {
                // The request is fire-and-forget on a scope that no lifecycle owns, so init
                // returns before it finishes.
                CoroutineScope(Dispatchers.IO).launch {
                    val chatService =
                        ChatServiceProvider.provide(context, SERVER_URL)
                    try {
                        val response = chatService.registerDevice(device)
                        // A failed response stores a null token, so the next check sees a mismatch
                        // with the non-empty device token and registers again.
                        val token = if (response.isSuccessful) {
                            device.notification
                        } else {
                            null
                        }
                        saveToken(context, token)
                        // The channel set is saved even after a failed response; the null token
                        // alone forces the retry.
                        saveDefaultChannels(context, device.channels)
                    } catch (error: Exception) {
                        // Nothing is saved when the call throws, so the next init repeats the
                        // whole comparison.
                        AppLogger.logNonFatal(error)
                    }
                }
            }
        }
    }

    private fun registerWorkers(context: Context) {
        PendingMessagesSyncWorker.enqueue(context = context, keep = true)
    }

    private fun saveDefaultChannels(context: Context, channels: Set<String>) {
        getPreferences(context).edit().putStringSet(PREFS_CHANNELS_KEY, channels).apply()
    }

    private fun saveToken(context: Context, token: String?) {
        // Putting a null value removes the key in SharedPreferences, so getToken then returns
        // null.
        getPreferences(context).edit().putString(PREFS_TOKEN_KEY, token).apply()
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    suspend fun clearOldChannels(ignoreIds: List<String>) {
        // The device's own channels are added to the caller's ids before the combined list is
        // passed to the repository.
        repository.clearOldChannels((ignoreIds + device.channels).toMutableList())
    }

    suspend fun dispatchSyncChannel(context: Context, channelId: String) =
        withContext(Dispatchers.IO) { ChannelHistorySyncWorker.enqueue(context, channelId) }

    suspend fun getChannelFirstCheckinAndLastCheckout(channelId: String): List<Date?> {
        return repository.getFirstCheckinAndLastCheckoutTime(channelId)
    }

    suspend fun getChannelUpdatedStatus(channelIds: Set<String>): List<ChatDao.ChannelUpdatedStatus> {
        return repository.getChannelUpdatedStatus(channelIds)
    }

    fun <T : AbstractChatFunctions> init(
        context: Context,
        device: Device,
        functionsClass: Class<T>? = null,
        bucketName: String? = null,
        userIdentifier: String? = null
    ) {
        Chat.device = device
        Chat.userIdentifier = userIdentifier
        // Only the class name is kept, and the provider builds the instance from it.
        functionsClassName = functionsClass?.name
        val chatDao = ChatDaoProvider.provide(context)
        val chatService =
            ChatServiceProvider.provide(context, SERVER_URL)
        // When no functions class is given this is null, and the repository is built without event
        // functions.
        val eventFunctions = functionsClassName?.let {
            ChatFunctionsProvider.provide(context, it)
        }
        repository = ChatRepositoryProvider.provide(
            device,
            chatDao,
            chatService,
            eventFunctions,
            context,
            bucketName
        )
        // The pending-messages worker is enqueued before the registration check, so the sync is
        // scheduled even if registration is skipped or fails.
        registerWorkers(context)
        registerDeviceIfNeeded(context)
    }

    /**
     * This is not suspending, so it runs the repository call on the calling thread.
     */
    fun isChannelUpdated(channelId: String): Boolean = repository.isChannelUpdated(channelId)

    fun isChannelUpdatedLive(channelId: String): LiveData<Boolean> = repository.isChannelUpdatedLive(channelId)

    suspend fun setChannelParameters(channelId: String, parameters: ChannelParameters) {
        // Switches to the IO dispatcher so callers may invoke this from the main thread.
        withContext(Dispatchers.IO) {
            repository.setChannelParameters(channelId, parameters)
        }
    }
}
