/*
 * Shows a high-priority local chat notification with a title and expandable text. On Android 8 and
 * later, showNotification first makes sure a channel named after the package exists, then builds
 * against it; older versions use the builder without a channel. Every call posts under a new
 * random id.
 */
package br.com.cylerel.vistorias.chat.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import br.com.cylerel.vistorias.chat.R
import java.util.Random

/**
 * Helper para criação e exibição de notificações locais no canal de chat, compatível com Android 8+ (channels).
 */
class NotificationHelper(
    val context: Context
) {
	
	private fun createChannel(channelId: String) {
		
		val channelName = context.getString(R.string.app_name)
		val channelDescription =
			context.getString(R.string.notifications_channel_description)
		
		val notificationManager =
			context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// The channel is created only when missing, so repeated calls leave an existing channel as
		// it is.
		if (notificationManager.getNotificationChannel(channelId) == null) {
			val importance: Int = NotificationManager.IMPORTANCE_HIGH

			val notificationChannel =
				NotificationChannel(channelId, channelName, importance)
			
			notificationChannel.description = channelDescription
			
			notificationManager.createNotificationChannel(notificationChannel)
		}
		
	}
	
	fun showNotification(
		title: String,
		message: String,
	) {
		
		var builder: NotificationCompat.Builder
		
		// For package "a.b" this gives "a.b.notification.CHAT", one channel shared by all chat
		// notifications.
		val channelId: String = context.packageName + ".notification.CHAT"
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            
            createChannel(channelId)
			
			builder = NotificationCompat.Builder(context, channelId)
		}
		else {
			builder = NotificationCompat.Builder(context)
		}
		
		// PendingIntent vazio, sem Activity de destino.
		val contentIntent = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
		
		builder
			.setSmallIcon(R.drawable.ic_notification)
			.setContentTitle(title)
			.setContentText(message)
			.setStyle(NotificationCompat.BigTextStyle().bigText(message))
			.setAutoCancel(true)
			.setContentIntent(contentIntent)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
			.setVibrate(LongArray(0))

		
		// Random id for each notification
		val notificationId = Random().nextInt()
		// Two calls that happen to draw the same random id post under one id, so the later
		// notification replaces the earlier one.
		NotificationManagerCompat.from(context).notify(notificationId, builder.build())
	}
	
}
