/*
 * Schedules or cancels six delayed reminder jobs through FirebaseJobDispatcher, one per reminder
 * JobService class in this package. Each schedule method creates a fresh dispatcher and passes its
 * fixed delay through NotificationUtils.adjustForSleepMode. It then submits a job whose execution
 * window opens at the adjusted delay and closes 10 seconds later. The same boolean flag either
 * submits the job under a fixed tag or cancels by that tag, so the two tag strings in each method
 * must stay identical. Only the first reminder carries extras, which its JobService reads to
 * choose the notification text and target.
 */
package alot.pro.alotpro.notification.motivation

import alot.pro.alotpro.notification.NotificationUtils

import android.content.Context
import android.os.Bundle

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Trigger

import java.util.concurrent.TimeUnit

/**
 * Механизм регулировки пуш уведомлений мотивации
 * и поддержания пользователей.
 */
object MotivationPushScheduler {

    //запускаться будет через столько секунд
    private val oneReminderIntervalSeconds: Int = TimeUnit.HOURS.toSeconds(2).toInt()
    //запускаться будет через столько секунд
    private val twoReminderIntervalSeconds: Int = TimeUnit.DAYS.toSeconds(2).toInt()
    //запускаться будет через столько секунд
    private val threeReminderIntervalSeconds: Int = TimeUnit.DAYS.toSeconds(3).toInt()
    //запускаться будет через столько секунд
    private val fourReminderIntervalSeconds: Int = TimeUnit.MINUTES.toSeconds(3).toInt()
    //запускаться будет через столько секунд
    private val fiveReminderIntervalSeconds: Int = TimeUnit.DAYS.toSeconds(2).toInt()
    //запускаться будет через столько секунд
    private val sixReminderIntervalSeconds: Int = TimeUnit.DAYS.toSeconds(4).toInt()

    /**
     * Установка или стирание напоминания проекта.
     *
     * @param context контекст.
     * @param enable флаг режима.
     * @param type тип уведомления, без него напоминание не ставится.
     */
    fun scheduleOneReminder(context: Context?, enable: Boolean, type: String? = null) {
        if (enable) {
            // When enabling with a null type the method returns before creating a dispatcher, so
            // nothing is scheduled and any earlier pending job with this tag is left as it is.
            type ?: return
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            val bundle = Bundle()
            // MotivationPushOneReminder reads this exact key; any value other than
            // OPEN_NEW_PROJECTS or OPEN_WIKI makes that job log and post no notification.
            bundle.putString("NOTIFICATION_TYPE", type)
            // The base delay is 2 hours, which is 7200 seconds; if the adjustment returns it
            // unchanged, the trigger window runs from 7200 to 7210 seconds.
            val interval = NotificationUtils
                    .adjustForSleepMode(oneReminderIntervalSeconds)
            // The job is identified by the tag motivation_push_one, which the disable branch below
            // uses to cancel it.
            dispatcher.b(
                    dispatcher.newJobBuilder()
                            .setService(MotivationPushOneReminder::class.java)
                            .t(2)
                            .setTag("motivation_push_one")
                            .setExtras(bundle)
                            .setTrigger(Trigger.executionWindow(
                                    interval,
                                    interval + 10))
                            .r(2)
                            .build()
            )
        } else {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(
                    context))
            // Cancelling by tag only works while this string matches the one passed to setTag
            // above.
            dispatcher.cancel("motivation_push_one")
        }
    }

    /**
     * Установка или стирание напоминания проекта.
     *
     * @param context контекст.
     * @param enable флаг режима.
     */
    fun scheduleTwoReminder(context: Context?, enable: Boolean) {
        // No extras are attached here because MotivationPushTwoReminder always builds the same
        // notification and does not read its job parameters.
        if (enable) {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            // 2 days gives 172800 seconds before adjustment, for example a window of 172800 to
            // 172810 seconds.
            val interval = NotificationUtils
                    .adjustForSleepMode(twoReminderIntervalSeconds)
            dispatcher.b(
                    dispatcher.newJobBuilder()
                            .setService(MotivationPushTwoReminder::class.java)
                            .t(2)
                            .setTag("motivation_push_two")
                            .setTrigger(Trigger.executionWindow(
                                    interval,
                                    interval + 10))
                            .r(2)
                            .build()
            )
        } else {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(
                    context))
            // Must match the tag motivation_push_two used when scheduling.
            dispatcher.cancel("motivation_push_two")
        }
    }

    /**
     * Установка или стирание напоминания проекта.
     *
     * @param context контекст.
     * @param enable флаг режима.
     */
    fun scheduleThreeReminder(context: Context?, enable: Boolean) {
        if (enable) {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            // 3 days gives 259200 seconds before adjustment.
            val interval = NotificationUtils
                    .adjustForSleepMode(threeReminderIntervalSeconds)
            dispatcher.b(
                    dispatcher.newJobBuilder()
                            .setService(MotivationPushThreeReminder::class.java)
                            .t(2)
                            .setTag("motivation_push_three")
                            .setTrigger(Trigger.executionWindow(
                                    interval,
                                    interval + 10))
                            .r(2)
                            .build()
            )
        } else {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(
                    context))
            // Must match the tag motivation_push_three used when scheduling.
            dispatcher.cancel("motivation_push_three")
        }
    }

    /**
     * Установка или стирание напоминания проекта.
     *
     * @param context контекст.
     * @param enable флаг режима.
     */
    fun scheduleFourReminder(context: Context?, enable: Boolean) {
        if (enable) {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            // The base delay here is 3 minutes, or 180 seconds, far shorter than the other
            // reminders' delays of hours or days.
            val interval = NotificationUtils
                    .adjustForSleepMode(fourReminderIntervalSeconds)
            dispatcher.b(
                    dispatcher.newJobBuilder()
                            .setService(MotivationPushFourReminder::class.java)
                            .t(2)
                            .setTag("motivation_push_four")
                            .setTrigger(Trigger.executionWindow(
                                    interval,
                                    interval + 10))
                            .r(2)
                            .build()
            )
        } else {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(
                    context))
            // Must match the tag motivation_push_four used when scheduling.
            dispatcher.cancel("motivation_push_four")
        }
    }

    /**
     * Установка или стирание напоминания проекта.
     *
     * @param context контекст.
     * @param enable флаг режима.
     */
    fun scheduleFiveReminder(context: Context?, enable: Boolean) {
        if (enable) {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            // This uses the same 2-day base delay as the second reminder, but the distinct tag
            // lets both jobs be pending at once.
            val interval = NotificationUtils
                    .adjustForSleepMode(fiveReminderIntervalSeconds)
            dispatcher.b(
                    dispatcher.newJobBuilder()
                            .setService(MotivationPushFiveReminder::class.java)
                            .t(2)
                            .setTag("motivation_push_five")
                            .setTrigger(Trigger.executionWindow(
                                    interval,
                                    interval + 10))
                            .r(2)
                            .u(true)
                            .build()
            )
        } else {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(
                    context))
            // Must match the tag motivation_push_five used when scheduling.
            dispatcher.cancel("motivation_push_five")
        }
    }

    /**
     * Установка или стирание напоминания проекта.
     *
     * @param context контекст.
     * @param enable флаг режима.
     */
    fun scheduleSixReminder(context: Context?, enable: Boolean) {
        if (enable) {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            // 4 days gives 345600 seconds before adjustment, which fits in an Int.
            val interval = NotificationUtils
                    .adjustForSleepMode(sixReminderIntervalSeconds)
            dispatcher.b(
                    dispatcher.newJobBuilder()
                            .setService(MotivationPushSixReminder::class.java)
                            .t(2)
                            .setTag("motivation_push_six")
                            .setTrigger(Trigger.executionWindow(
                                    interval,
                                    interval + 10))
                            .r(2)
                            .u(true)
                            .build()
            )
        } else {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(
                    context))
            // Must match the tag motivation_push_six used when scheduling.
            dispatcher.cancel("motivation_push_six")
        }
    }
}
