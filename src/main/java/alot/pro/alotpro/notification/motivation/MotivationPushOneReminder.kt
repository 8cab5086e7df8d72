package alot.pro.alotpro.notification.motivation

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.StartType
import alot.pro.alotpro.notification.NotificationUtils
import alot.pro.alotpro.ui.activity.LauncherActivity

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

/**
 * Логика напоминаний первого пуша.
 */
class MotivationPushOneReminder : JobService() {

    /**
     * Empty companion; the only per-instance state is the intent field below.
     */
    companion object {
    }

    /**
     * This field must be assigned before PendingIntent.getActivity reads it. Only the
     * OPEN_NEW_PROJECTS and OPEN_WIKI branches assign it.
     */
    private lateinit var intent: Intent

    /**
     * Метод для создания пуш уведомления.
     *
     * @param jobParameters - внутренние параметры.
     * @return возвращает асинхронность процесса.
     */
    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        //доступ к уведомлениям.
        val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
        //первоначальная настройка нового канала для уведомлений.
        NotificationUtils.createNotificationChannel(
                notificationManager = notificationManager)


        //обрабатываем полученные данные
        val extras = jobParameters!!.extras!!
        // The key must match the one MotivationPushScheduler.scheduleOneReminder puts into the
        // bundle; a missing key yields null. The two non-null assertions above throw if the
        // parameters or their extras are null.
        val type = extras.getString("NOTIFICATION_TYPE")

        //выбираем содержимое уведомления
        if (type == "OPEN_NEW_PROJECTS") {
            //намеренная настройка перехода.
            intent = Intent(this, LauncherActivity::class.java)
            //передаем действие.
            intent.putExtra("action", StartType.LAUNCH.name)
        } else if (type == "OPEN_WIKI") {
            //намеренная настройка перехода.
            intent = Intent(this, LauncherActivity::class.java)
            //передаем действие.
            intent.putExtra("action", StartType.OPEN_INTERNAL_BROWSER.name)
            // The url extra is sent only with OPEN_INTERNAL_BROWSER; the OPEN_NEW_PROJECTS branch
            // carries only the action.
            intent.putExtra("url", "https://wiki.example/")

        } else {
            // A missing or unknown type is logged and the job ends without a notification.
            Log.d(MotivationPushOneReminder::class.java.simpleName, "empty extras")
            return false
        }

        //PendingIntent.FLAG_UPDATE_CURRENT-обновить существующий отложенный намеренный.
        //если Pending Intent уже существует, сохраняет его и заменяет его дополнительные данные
        //содержимым данного нового Intent.
        val pendingIntent = PendingIntent.getActivity(this, 1291, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        //построение уведомления.
        val builder = NotificationCompat.Builder(this, NotificationUtils.NOTIFICATION_CHANNEL_ID)
                //закрытие уведомления по нажатию.
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notify)
                //добавление отложенного намеренного.
                .setContentIntent(pendingIntent)
                //настройка отображаемой картинки.
                .setLargeIcon(BitmapFactory.decodeResource(this.resources,
                        R.mipmap.ic_launcher))

        //выбираем содержимое уведомления
        if (type == "OPEN_NEW_PROJECTS") {
            // Title and text use the same type checks as the intent above, so a new type needs a
            // branch in both places.
            builder
                    //настройка заголовка.
                    .setContentTitle(getString(R.string.push_open_new_projects_title))
                    //настройка подзаголовка.
                    .setContentText(getString(R.string.push_open_new_projects_subtitle))
        } else if (type == "OPEN_WIKI") {
            builder
                    //настройка заголовка.
                    .setContentTitle(getString(R.string.push_open_wiki_title))
                    //настройка подзаголовка.
                    .setContentText(getString(R.string.push_open_wiki_subtitle))
        }

        //если включены звуки оповещения добавляем вибрацию и звук.
        if (Prefs.isSound) {
            // Wait 100 ms, vibrate 150, pause 50, vibrate 100. On Android 8 and later the
            // channel's settings take precedence over these calls.
            builder.setVibrate(
                    longArrayOf(100L, 150L, 50L, 100L))
                    .setSound(
                            RingtoneManager.getDefaultUri(
                                    RingtoneManager.TYPE_NOTIFICATION))
        }
        //запускаем уведомление.
        notificationManager.notify(1291, builder.build())
        // Work is synchronous, so false ends the job. The id 1291 is used for both notify and the
        // request code, so a later run replaces this notification and updates its extras in place.
        return false
    }

    /**
     * Метод остановки задачи.
     *
     * @param jobParameters - внутренние параметры.
     * @return нужно ли повторить задачу.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean = false
}
