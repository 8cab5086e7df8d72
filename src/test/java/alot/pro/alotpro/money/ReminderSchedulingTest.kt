package alot.pro.alotpro.money

import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.notification.NewIntroReminder
import alot.pro.alotpro.receiver.BootCompletedReceiver
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** After a reboot a user who never registered gets the intro reminder; the first launch schedules the motivation pushes. */
@RunWith(RobolectricTestRunner::class)
class ReminderSchedulingTest {
    @get:Rule val server = StandInServer()

    @Test
    fun launchAndBootScheduleTheReminders() {
        val app = RuntimeEnvironment.getApplication()
        val work = WorkManager.getInstance(app)
        fun states(name: String) = work.getWorkInfosForUniqueWork(name).get().map { it.state }
        // after a reboot (the system hands the manifest's receiver the broadcast), a user who never registered is reminded of the intro
        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        RegisteredMain.waitFor { states(NewIntroReminder::class.java.simpleName) == listOf(WorkInfo.State.ENQUEUED) }

        RegisteredMain.start()
        for (name in listOf("one", "two", "three", "five")) {
            assertEquals(name, listOf(WorkInfo.State.ENQUEUED), states("motivation-push-$name"))
        }
    }
}
