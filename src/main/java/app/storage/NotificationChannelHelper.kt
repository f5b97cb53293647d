package app.storage

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationChannelHelper {
    /**
     * Returns the same channel ID on every API level. Below O no channel is created. Creating an
     * existing channel again keeps its importance and sound, so changes to those need a new ID.
     */
    fun createNotificationChannel(context: Context): String {
        // NotificationChannels are required for Notifications on O (API 26) and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // In earlier versions, channels are not required, so just return the channel ID.
            return "com.example.app"
        }

        val channelName = "Example App"
        val channelDescription = "Example App"
        val channelImportance = NotificationManager.IMPORTANCE_DEFAULT

        // Create the NotificationChannel with all the parameters.
        val notificationChannel =
            NotificationChannel(
                "com.example.app",
                channelName,
                channelImportance
            ).apply {
                description = channelDescription
                // The channel is silent: no sound and no vibration.
                setSound(null, null)
                enableVibration(false)
            }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)

        return "com.example.app"
    }

}
