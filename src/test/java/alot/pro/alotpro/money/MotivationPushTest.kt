/*
 * Checks two parts of the motivation push path. NotificationUtils.adjustForSleepMode takes a delay
 * in seconds and returns a delay that does not land inside the sleep hours set in Prefs.
 * MotivationPushFiveWorker is run directly, outside WorkManager, with hand-built WorkerParameters
 * whose executors run every task on the calling thread. The first test writes the sleep settings
 * into the shared Prefs and switches sleep mode off again at the end. The second test reads the
 * posted notification back through Robolectric's NotificationManager shadow.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.notification.NotificationUtils
import alot.pro.alotpro.notification.motivation.MotivationPushFiveWorker
import alot.pro.alotpro.ui.activity.LauncherActivity
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.SerialExecutor
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** A motivation push is shifted out of the sleep hours, and its worker posts a notification opening the launcher. */
@RunWith(RobolectricTestRunner::class)
class MotivationPushTest {

    @Test
    fun delayLeavesTheSleepHours() {
        // The sleep window starts at the current hour, so the result does not depend on when the
        // test runs; at 14:xx the window is 14 to 17, and a 60 s delay has to move into hour 17.
        val now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        Prefs.isSleepModeEnabled = true
        Prefs.sleepTimeStartHour = now
        // % 24 keeps the end hour in 0..23; a start at 22 gives an end of 1, so the window crosses
        // midnight.
        Prefs.sleepTimeEndHour = (now + 3) % 24
        val shifted = NotificationUtils.adjustForSleepMode(60)
        // Adds the shifted seconds to the current time and reads the hour; the assert requires
        // that hour to equal the window's end hour exactly.
        val at = Calendar.getInstance().apply { add(Calendar.SECOND, shifted) }.get(Calendar.HOUR_OF_DAY)
        assertEquals((now + 3) % 24, at)
        // With sleep mode off, the 60 s delay must come back unchanged.
        Prefs.isSleepModeEnabled = false
        assertEquals(60, NotificationUtils.adjustForSleepMode(60))
    }

    @Test
    fun workerPostsItsNotification() {
        val app = RuntimeEnvironment.getApplication()
        // Runs each task at once on the calling thread, so no thread pool is involved.
        val direct = Executor { it.run() }
        // Minimal TaskExecutor in which both main-thread and background work run inline, with no
        // looper or worker threads.
        val tasks = object : TaskExecutor {
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun getMainThreadExecutor() = direct
            override fun executeOnBackgroundThread(runnable: Runnable) = runnable.run()
            override fun getBackgroundExecutor() = SerialExecutor(direct)
        }
        // Positional arguments: a random id, no input data, no tags, default runtime extras and
        // run attempt 0, followed by the executors and the default factory. The progress and
        // foreground updaters throw, so any progress or foreground call from the worker raises an
        // error.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            direct, tasks, WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
            ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
        // startWork returns a future, and get waits at most 10 s before throwing TimeoutException.
        val result = MotivationPushFiveWorker(app, params).startWork().get(10, TimeUnit.SECONDS)
        assertTrue(result is ListenableWorker.Result.Success)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looks up the notification the worker posted under id 1295; savedIntent is the intent
        // inside its content PendingIntent, the one a tap would send.
        val tap = shadowOf(shadowOf(manager).getNotification(1295).contentIntent).savedIntent
        assertEquals(LauncherActivity::class.java.name, tap.component?.className)
        // The launcher learns what to do from the action extra, here LAUNCH.
        assertEquals("LAUNCH", tap.getStringExtra("action"))
    }
}
