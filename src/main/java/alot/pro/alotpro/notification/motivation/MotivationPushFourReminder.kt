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

import androidx.core.app.NotificationCompat

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

/**
 * Логика напоминаний четвертого пуша.
 */
class MotivationPushFourReminder : JobService() {

    /**
     * No state is kept between runs. This reminder is the only one that sends
     * OPEN_SUPPORT_CONVERSATION as the action, passed as the enum constant's name, so renaming the
     * constant changes the string sent.
     */
    companion object

    /**
     * Метод для создания пуш уведомления.
     *
     * @param jobParameters - внутренние параметры.
     * @return возвращает асинхронность процесса.
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        //доступ к уведомлениям.
        val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
        //первоначальная настройка нового канала для уведомлений.
        NotificationUtils.createNotificationChannel(
                notificationManager = notificationManager)
        //намеренная настройка перехода.
        val intent = Intent(this, LauncherActivity::class.java)
        //передаем действие.
        intent.putExtra("action", StartType.OPEN_SUPPORT_CONVERSATION.name)
        //PendingIntent.FLAG_UPDATE_CURRENT-обновить существующий отложенный намеренный.
        //если Pending Intent уже существует, сохраняет его и заменяет его дополнительные данные
        //содержимым данного нового Intent.
        val pendingIntent = PendingIntent.getActivity(this, 1294, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        //построение уведомления.
        val builder = NotificationCompat.Builder(this,
                NotificationUtils.NOTIFICATION_CHANNEL_ID)
                //закрытие уведомления по нажатию.
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notify)
                //добавление отложенного намеренного.
                .setContentIntent(pendingIntent)
                //настройка заголовка.
                .setContentTitle(getString(R.string.push_fourth_notification_title))
                //настройка подзаголовка.
                .setContentText(getString(R.string.push_fourth_notification_subtitle))
                //настройка отображаемой картинки.
                .setLargeIcon(BitmapFactory.decodeResource(this.resources,
                        R.mipmap.ic_launcher))
        //если включены звуки оповещения добавляем вибрацию и звук.
        if (Prefs.isSound) {
            // The pattern alternates off and on times in milliseconds: wait 100, vibrate 150,
            // pause 50, vibrate 100. On Android 8 and later the channel's settings control sound
            // and vibration, so these calls only matter on older versions.
            builder.setVibrate(
                    longArrayOf(100L, 150L, 50L, 100L))
                    .setSound(
                            RingtoneManager.getDefaultUri(
                                    RingtoneManager.TYPE_NOTIFICATION))
        }
        //запускаем уведомление.
        notificationManager.notify(1294, builder.build())
        // The notification is already posted, so false marks the job as finished without a
        // jobFinished call. The id 1294 is shared by notify and the request code and differs from
        // the other reminders, so neither the notification nor its extras collide with theirs.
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
