package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.NotificationSettingsActivity
import alot.pro.alotpro.ui.fragment.NotificationSettingsFragment
import android.os.Looper
import android.widget.EditText
import androidx.preference.Preference
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * On the third run MainActivity asks for an e-mail; a bad or empty one is refused, a good one reaches the
 * stand-in. Later settings keep it there.
 */
@RunWith(RobolectricTestRunner::class)
class EmailSubscribeTest {
    @get:Rule val rule = StandInServer()

    @Test fun invalidRefusedValidSent() {
        StandInSignIn.openSession()
        // Marks the app as started before and raises the run count twice, so that the launch below
        // is treated as the third run, the one that asks for an e-mail.
        Prefs.isFirstStart = false
        Prefs.incrementRunCount(); Prefs.incrementRunCount()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs main-looper work posted up to one second ahead, so the dialog exists before the
        // shown dialogs are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Other MaterialDialogs may be on screen as well. Only the one holding the
        // subscribe_email_edit view is taken, and first throws if there is none.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>()
            .first { it.findViewById(R.id.subscribe_email_edit) != null }
        val edit = dialog.findViewById(R.id.subscribe_email_edit) as EditText
        val positive = dialog.getActionButton(DialogAction.POSITIVE)

        // Empty text must disable the positive action, so a click is not even possible.
        edit.setText("")
        assertFalse(positive.isEnabled)
        edit.setText("not-an-address")
        // A malformed address is refused on click, not by disabling the button, so the click
        // happens and the dialog must stay open.
        positive.performClick()
        assertTrue(dialog.isShowing)
        assertTrue((dialog.findViewById(R.id.subscribe_email_input) as TextInputLayout).isErrorEnabled)

        edit.setText("ivan@example.org")
        positive.performClick()
        assertFalse(dialog.isShowing)
        // Polls up to 50 times at 100 ms, about five seconds, for emailSubscribed to appear. If it
        // never does, stored stays null and the assert below fails showing that null.
        var stored: String? = null
        for (i in 0 until 50) {
            Thread.sleep(100)
            val user = JsonParser.parseString(rule.server.userJson(Prefs.userId.toLong())).asJsonObject
            stored = user.get("emailSubscribed")?.asString
            if (stored != null) break
        }
        assertEquals("ivan@example.org", stored)

        // a later settings message that does not carry it (a favourites reminder switched on) keeps it
        Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get().supportFragmentManager.fragments
            .filterIsInstance<NotificationSettingsFragment>().first().findPreference<Preference>("NOTIFY_FAV_SUBMITTED")!!.performClick()
        val user = { JsonParser.parseString(rule.server.userJson(Prefs.userId.toLong())).asJsonObject }
        waitFor { user().get("notifyFavSubmitted")?.asBoolean == true }
        assertEquals("ivan@example.org", user().get("emailSubscribed")?.asString)
    }
}
