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
 * Логика напоминаний шестого пуша.
 */
class MotivationPushSixReminder : JobService() {

    /**
     * No state is kept between runs. Two, three and six all open OPEN_PROFILE_FRAGMENT and differ
     * only in strings and id.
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
        intent.putExtra("action", StartType.OPEN_PROFILE_FRAGMENT.name)
        //PendingIntent.FLAG_UPDATE_CURRENT-обновить существующий отложенный намеренный.
        //если Pending Intent уже существует, сохраняет его и заменяет его дополнительные данные
        //содержимым данного нового Intent.
        val pendingIntent = PendingIntent.getActivity(this, 1296, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        //построение уведомления.
        val builder = NotificationCompat.Builder(this,
                NotificationUtils.NOTIFICATION_CHANNEL_ID)
                //закрытие уведомления по нажатию.
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notify)
                //добавление отложенного намеренного.
                .setContentIntent(pendingIntent)
                //настройка отображаемой картинки.
                .setLargeIcon(BitmapFactory.decodeResource(this.resources,
                        R.mipmap.ic_launcher))
                //настройка заголовка.
                .setContentTitle(getString(R.string.push_sixth_motivation_title))
                //настройка подзаголовка.
                .setContentText(getString(R.string.push_sixth_motivation_subtitle))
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
        notificationManager.notify(1296, builder.build())
        // Posting is synchronous, so false tells the dispatcher the job is done. The id 1296
        // matches the request code and is unique among the reminders, so only this reminder's
        // notification and extras get replaced.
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
