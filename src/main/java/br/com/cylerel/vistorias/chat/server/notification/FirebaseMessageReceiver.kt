/*
 * Handles chat push broadcasts by flagging the named channel for update in the local database and
 * scheduling a history sync for it. Broadcasts are ignored when the notification_type extra is not
 * "chat" or the channel_id extra is missing, and so are calls with a null context or intent.
 */
package br.com.cylerel.vistorias.chat.server.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.cylerel.vistorias.chat.model.database.ChatDatabase
import br.com.cylerel.vistorias.chat.worker.ChannelHistorySyncWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirebaseMessageReceiver : BroadcastReceiver() {

    companion object {
        private const val NOTIFICATION_TYPE_KEY = "notification_type"
        private const val NOTIFICATION_TYPE_CHAT_KEY = "chat"
        private const val CHANNEL_ID_KEY = "channel_id"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        intent?.let {
            val notificationType = it.getStringExtra(NOTIFICATION_TYPE_KEY)
            if (notificationType != null && notificationType == NOTIFICATION_TYPE_CHAT_KEY) {
                val channelId = it.getStringExtra(CHANNEL_ID_KEY)
                    ?: return

                // The database write runs on an IO coroutine while the worker is enqueued straight
                // away, so the two steps are not ordered relative to each other.
                CoroutineScope(Dispatchers.IO).launch {
                    ChatDatabase.getInstance(context).chatDao().setChannelNeedUpdate(channelId)
                }

                ChannelHistorySyncWorker.enqueue(context, channelId, false)
            }
        }
    }

}
