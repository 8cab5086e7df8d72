package alot.pro.alotpro.data.tracking

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.AppHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Задержка, после которой получаем данные о переходе в фон.
 * Пользователь может снова зайти в приложение, а переход в
 * background отменится
 *
 * Отправка происходит после этого таймаута
 */
class TrackingService : Service() {

    companion object {
        /**
         * Waiting lets a quick return to the app cancel the send.
         */
        const val DELAY_BEFORE_SEND_DATA = 10000L
        /**
         * True from onCreate until onDestroy.
         */
        var isServiceRunning = false
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isServiceRunning = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        GlobalScope.launch {
            delay(DELAY_BEFORE_SEND_DATA)
            // Sends only if the app is still in the background after the delay.
            if (AppHolder.app.chatRestored) {
                Tracking.sendTrackingData()
            }
            stopSelf()
        }
        // Not restarted after the system kills it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // When the task is removed, data is sent at once, without waiting for the delay.
        Tracking.sendTrackingData()
    }
}
