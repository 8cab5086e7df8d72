package alot.pro.alotpro.notification

import alot.pro.alotpro.data.Prefs

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import java.util.Calendar
import java.util.concurrent.TimeUnit

object NotificationUtils {

    private fun isInSleepHours(testHour: Int): Boolean {
        // can't start job in sleep time
        val calendar1 = Calendar.getInstance()
        // Only the hour of day is compared with the configured sleep window.
        calendar1.add(Calendar.HOUR, testHour)
        val startHourSleep = Prefs.sleepTimeStartHour
        val endHourSleep = Prefs.sleepTimeEndHour
        // Start inclusive, end exclusive. With start 23 and end 7 the window wraps midnight: hours
        // 23 and 0 to 6 match. Equal start and end never match.
        return (
                (endHourSleep > startHourSleep && testHour >= startHourSleep && testHour < endHourSleep) ||
                        (endHourSleep < startHourSleep && (testHour >= startHourSleep || testHour < endHourSleep))
                        )
    }

    @TargetApi(26)
    fun createNotificationChannel(notificationManager: NotificationManager) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "alotpro"
            val description = "message"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The channel id "alotpro" must equal the id passed to every
            // NotificationCompat.Builder. Re-creating an existing channel is harmless.
            val channel = NotificationChannel(name, name, importance)
            channel.description = description
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun adjustForSleepMode(seconds: Int): Int {
        if (!Prefs.isSleepModeEnabled)
            return seconds
        val calendar1 = Calendar.getInstance()
        val timeTemp = calendar1.timeInMillis
        calendar1.add(Calendar.SECOND, seconds)
        var count = 0
        // if we are on sleep hours we apply delta
        while (isInSleepHours(calendar1.get(Calendar.HOUR_OF_DAY)) && count++ < 24) {
            calendar1.add(Calendar.HOUR, 1)
        }
        // Returns the total delay in seconds, including any hours added above.
        return (TimeUnit.MILLISECONDS.toSeconds(calendar1.timeInMillis - timeTemp)).toInt()
    }

}
