package alot.pro.alotpro.account

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.NotificationSettingsActivity
import alot.pro.alotpro.ui.fragment.NotificationSettingsFragment
import android.os.Looper
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import com.google.gson.JsonParser
import org.junit.Rule
import org.junit.Test
import alot.pro.alotpro.StandInServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sound off, sleep hours 23-7 and report time are held in Prefs and on the stand-in, and shown after a restart.
 * With nothing stored, the screen shows the pushes Prefs holds (off).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsHeldTest {
    @get:Rule val rule = StandInServer()

    @Before fun setUp() { StandInSignIn.openSession() }

    /**
     * Returns the first NotificationSettingsFragment attached to the activity, and first throws if
     * none is attached.
     */
    private fun fragmentOf(controller: org.robolectric.android.controller.ActivityController<NotificationSettingsActivity>) =
        controller.get().supportFragmentManager.fragments.filterIsInstance<NotificationSettingsFragment>().first()

    @Test fun settingsAreHeldAcrossRestart() {
        val first = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        val fragment = fragmentOf(first)
        // with nothing stored the pushes show as Prefs holds them (off), and opening the screen turns none on
        for (key in listOf("NOTIFY_REAL_TIME", "NOTIFY_TOP_PROJECTS", "NOTIFY_FAV_SUBMITTED", "NOTIFY_FAV_INWORK")) {
            assertFalse(key, fragment.findPreference<SwitchPreferenceCompat>(key)!!.isChecked)
        }
        assertFalse(Prefs.notifyRealTime || Prefs.notifyTopProjects)
        // One click must leave sound off, as asserted below, so the switch has to start on.
        fragment.findPreference<SwitchPreferenceCompat>("SOUND")!!.performClick()
        // the time picker reports through onTimeSet; target 0 = start hour, 1 = end hour
        fragment.findPreference<Preference>("SLEEP_TIME_START_HOUR")!!.performClick()
        // The TimePickerDialog is built only to fill the callback's first parameter. The hour
        // passed as the second argument is the one that gets stored.
        fragment.onTimeSet(TimePickerDialog.newInstance(fragment, 23, 0, true), 23, 0, 0)
        fragment.findPreference<Preference>("SLEEP_TIME_END_HOUR")!!.performClick()
        fragment.onTimeSet(TimePickerDialog.newInstance(fragment, 7, 0, true), 7, 0, 0)
        // Passes the report time as the string "3" through the preference's change listener, and
        // Prefs.notifyReportTime is later read back as the number 3.
        fragment.findPreference<Preference>("NOTIFY_REPORT_TIME")!!.callChangeListener("3")
        // Runs pending main-looper work and then the pause, stop and destroy callbacks, so every
        // save has been started before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()

        assertFalse(Prefs.isSound())
        assertEquals(23, Prefs.getSleepTimeStartHour())
        assertEquals(7, Prefs.getSleepTimeEndHour())
        assertEquals(3, Prefs.notifyReportTime)
        // the last setSettings(session) carries all of them to the stand-in
        val expected = """{"sound":false,"sleepTimeStartHour":23,"sleepTimeRange":480,"notifyReportTime":3}"""
        var held = ""
        for (i in 0 until 50) {
            val s = JsonParser.parseString(rule.server.userSettingsJson(Prefs.userId)).asJsonObject
            held = listOf("sound", "sleepTimeStartHour", "sleepTimeRange", "notifyReportTime").joinToString(",", "{", "}") { "\"$it\":${s.get(it)}" }
            if (held == expected) break
            Thread.sleep(100)
        }
        assertEquals(expected, held)

        // A second screen, built after the first was destroyed, must show the stored hours as
        // zero-padded "HH:mm" summaries, so 7 appears as 07:00.
        val second = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        val again = fragmentOf(second)
        assertEquals("23:00", again.findPreference<Preference>("SLEEP_TIME_START_HOUR")!!.summary.toString())
        assertEquals("07:00", again.findPreference<Preference>("SLEEP_TIME_END_HOUR")!!.summary.toString())
        assertFalse(again.findPreference<SwitchPreferenceCompat>("SOUND")!!.isChecked)
    }
}
