package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.DebugSettingsActivity
import alot.pro.alotpro.ui.activity.SettingsActivity
import alot.pro.alotpro.ui.dialog.PromoCodeActivateDialog
import alot.pro.alotpro.ui.fragment.SettingsFragment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.preference.Preference
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The settings screen offers the promo code, which the stand-in refuses; the debug screen is not offered there
 * but opens. The screen and its rows are titled by what they do, and the signed-in name shows.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsPromoDebugTest {
    @get:Rule val rule = StandInServer()

    @Test fun promoCodeIsRefusedDebugScreenOpens() {
        StandInSignIn.openSession()
        assertTrue(StandInSignIn.signIn().successFromServer)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        // findPreference gives null, so the debug row is not part of the settings list for this
        // signed-in user.
        assertNull(settings.findPreference<Preference>("debug"))
        settings.findPreference<Preference>("promoCodes")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PromoCodeActivateDialog>().first().dialog as MaterialDialog
        (dialog.findViewById(R.id.promoCodeEditor) as EditText).setText("FREE2024")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        val error = dialog.findViewById(R.id.promoCodeError)
        // The reply is handled off the test thread, so the loop runs up to 100 rounds, about 10 s
        // of real sleep plus looper time. It stops as soon as the error view is visible, and the
        // assertion below fails if it never becomes visible.
        for (i in 0 until 100) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (error.visibility == View.VISIBLE) break
        }
        assertEquals(View.VISIBLE, error.visibility)
        // ActivatePromoRunnable turns PROMO_EXPIRED into a result without activate type
        assertEquals(activity.getString(R.string.promo_code_expired), (dialog.findViewById(R.id.promoCodeErrorTV) as TextView).text.toString())

        val debug = Robolectric.buildActivity(DebugSettingsActivity::class.java).setup().get()
        assertEquals(Prefs.userId.toString(), debug.findViewById<TextView>(R.id.userIdText).text.toString())
    }

    @Test fun signedInNameShowsTitlesMatchActions() {
        StandInSignIn.openSession()
        assertTrue(StandInSignIn.signIn().successFromServer)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        assertEquals("Настройки", activity.supportActionBar!!.title)
        // the network account's name, as the stand-in's VK account has it
        assertEquals("Алексей Смирнов", activity.findViewById<TextView>(R.id.social_user_name).text.toString())
        // The currency row can lie below the first screen, so it is scrolled into place and laid
        // out before its views are looked up.
        settings.scrollToPreference("currency")
        shadowOf(Looper.getMainLooper()).idle()
        // The currencyView sits inside the row; its parent is the row view that also holds the
        // standard title TextView.
        val currencyRow = settings.listView.findViewById<View>(R.id.currencyView).parent as View
        assertEquals("Валюта", currencyRow.findViewById<TextView>(android.R.id.title).text.toString())

        // the entry that clears the profile says so, as its confirmation does
        val clear = settings.findPreference<Preference>("clearProfile")!!
        clear.performClick()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("${clear.title}?", confirm.titleView.text.toString())
    }
}
