package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

object ChannelHelper {

    fun createChannel(notificationManager: NotificationManager) {
        // Channels exist only on API 26+. Registering the same id again does not reset importance
        // the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The id must match the builder's channel id.
            val mChannel = NotificationChannel("alotpro", "alotpro", importance)
            mChannel.description = "message"
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel)
        }
    }

}
