package br.com.cylerel.vistorias.chat.ui.common

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.cylerel.vistorias.chat.Chat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps track of the read messages of a channel
 */
class ReadMessagesBucket private constructor(context: Context, private val channelId: String) {

    private val preferences: SharedPreferences

    private val unreadCountLiveData = MutableLiveData<Long>()

    init {
        // There is one preferences file per channel, and each key is a message ID.
        preferences = context.getSharedPreferences(channelId, Context.MODE_PRIVATE)

        refresh()
    }

    private suspend fun countUnreadMessages(): Long {
        val count = Chat.repository.getCountMessagesByChannelId(channelId)
        val size = withContext(Dispatchers.Default) { preferences.all.size }
        // Every stored key is subtracted, including IDs set to false. For example, 10 messages and
        // 3 keys give 7 unread.
        val unreadCount = (count - size).toLong()

        withContext(Dispatchers.Main) {
            val live = unreadCountLiveData.value

            // LiveData.setValue must run on Main. Observers are notified only when the count
            // changes.
            if (live == null || live != unreadCount) unreadCountLiveData.value = unreadCount
        }

        return unreadCount
    }

    val unreadCountLive: LiveData<Long>
        get() = unreadCountLiveData

    fun isRead(messageId: String): Boolean {
        return preferences.getBoolean(messageId, false)
    }

    /**
     * Update the number of unread messages from database
     */
    fun refresh() = GlobalScope.launch(Dispatchers.Main) { countUnreadMessages() }

    suspend fun refreshAsync() = countUnreadMessages()

    /**
     * Set the message as read
     * @param messageId Message's ID
     * @param isRead Boolean indicating if message was read
     */
    fun setRead(messageId: String, isRead: Boolean = true) {
        preferences.edit {
            putBoolean(messageId, isRead)
        }

        // edit{} applies the write to memory at once, so this recount sees the new key.
        refresh()
    }

    companion object {
        /**
         * Buckets are cached per channelId for the whole process. The first Context passed builds
         * the preferences.
         */
        private val mBuckets = LinkedHashMap<String, ReadMessagesBucket>()

        operator fun get(context: Context, channelId: String): ReadMessagesBucket {
            return mBuckets[channelId] ?: ReadMessagesBucket(context, channelId)
                .also { mBuckets[channelId] = it }
        }

        fun refresh() {
            try {
                for ((_, bucket) in mBuckets) bucket.refresh()
            } catch (ignored: Exception) {
            }
        }
    }

}
