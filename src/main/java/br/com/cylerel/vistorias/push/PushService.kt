/*
 * Handles incoming Firebase push messages and token refreshes. When a message has a notification
 * part and the user is authorized, it posts a system notification that opens InspectionHubActivity
 * and passes along the data "payload" field when there is one. It then tells the online inspection
 * list that inspections changed and clears the FirebaseDataReceiver pending flag. New tokens are
 * handed to PushHelper to register with the server.
 */
package br.com.cylerel.vistorias.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import br.com.cylerel.vistorias.FirebaseDataReceiver
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionListFragment
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus
import java.util.Random

class PushService : FirebaseMessagingService() {
    /**
     * The channel is created only when no channel with this id exists, so repeated notifications
     * reuse it with high importance.
     */
    private fun createChannel(context: Context, channelId: String) {
        val name = context.getString(R.string.notification_new_inspection_channel_name)
        val description = context.getString(R.string.notification_new_inspection_channel_desc)
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(
                channelId,
                name,
                importance
            )
            channel.description = description
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showNotification(title: String?, text: String?, payload: String?) {
        val notificationChannelId: String
        val intent: PendingIntent
        val sdkVersion = Build.VERSION.SDK_INT
        // With a payload, the activity starts in a new, cleared task that carries the payload
        // extra. Without one, the flags reuse an existing hub activity instead of stacking another
        // copy.
        if (payload != null && payload.isNotBlank()) {
            val mainActivityIntent = Intent(this, InspectionHubActivity::class.java)
            mainActivityIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            mainActivityIntent.putExtra("payload", payload)
            // A random request code gives each notification its own PendingIntent, so its
            // payload is not replaced by a newer one.
            intent = PendingIntent.getActivity(
                this,
                Random().nextInt(),
                mainActivityIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            val mainActivityIntent = Intent(this, InspectionHubActivity::class.java)
            mainActivityIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent = PendingIntent.getActivity(
                baseContext,
                Random().nextInt(),
                mainActivityIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // From Android O on, the builder needs a channel, so the channel is made sure to exist
        // first. Older versions use the builder without a channel.
        val notificationBuilder = if (sdkVersion >= Build.VERSION_CODES.O) {
            notificationChannelId =
                "br.com.cylerel.vistorias.notification.NEW_INSPECTION"
            createChannel(this, notificationChannelId)
            NotificationCompat.Builder(this, notificationChannelId)
        } else {
            NotificationCompat.Builder(this)
        }
        notificationBuilder
            .setSmallIcon(R.drawable.ic_stat_redev)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setNumber(1)
            .setVibrate(LongArray(0))
            .setContentIntent(intent)
        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A random id gives each message its own notification instead of replacing the previous
        // one.
        val mNotificationId = Random().nextInt()
        mNotificationManager.notify(mNotificationId, notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages have no notification part, so they post nothing and trigger no list
        // refresh.
        if (remoteMessage.notification == null) {
            return
        }
        val context = baseContext
        val authorization = AuthorizationHandler.getAuthorization(context)
        // Unauthorized users get neither a notification nor a refresh of the inspection list.
        if (authorization.checkAuthorization() !== NKAuthorizationStatus.AUTHORIZED) {
            // user is not authorized, ignore the notification
            return
        }
        val title = remoteMessage.notification!!.title
        val msg = remoteMessage.notification!!.body
        val payloadJsonString = remoteMessage.data["payload"]
        showNotification(title, msg, payloadJsonString)
        val androidContext = baseContext
        // The list refresh and the flag reset happen only after a notification was posted for an
        // authorized user.
        OnlineInspectionListFragment.sendInspectionsChanged(androidContext)
        FirebaseDataReceiver.inspectionPending = false
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Every refreshed token is forwarded without comparing it to the saved one, and PushHelper
        // drops it if a registration is already running.
        PushHelper.getInstance(applicationContext).sendTokenToServer(
            applicationContext,
            token
        )
    }

    companion object {
    }
}
