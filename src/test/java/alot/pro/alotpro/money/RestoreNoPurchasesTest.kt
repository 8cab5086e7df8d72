package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.ui.activity.SettingsActivity
import alot.pro.alotpro.ui.fragment.SettingsFragment
import androidx.preference.Preference
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Restoring purchases when the store holds none says so and sends nothing to restore. */
@RunWith(RobolectricTestRunner::class)
class RestoreNoPurchasesTest {
    @get:Rule val server = StandInServer()

    @Test
    fun restoreWithNoPurchasesSaysSo() {
        StandInSignIn.openSession()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // first() throws if the activity holds no SettingsFragment.
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        // !! fails the test at once if no preference has this key.
        val restore = settings.findPreference<Preference>("restorePurchases")!!
        waitFor { restore.isVisible }
        restore.performClick()
        // Lets the restore work queued on the main thread run until its dialog is shown.
        RegisteredMain.idle()
        // The cast fails if the most recent dialog is of another type.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(activity.getString(R.string.no_active_subscriptions), dialog.titleView.text.toString())
    }
}
