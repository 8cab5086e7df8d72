package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.ui.activity.StoreActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ResourceIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The store lists the stand-in's products; a coin product is refused with NOT_ENOUGH_MONEY while the user's coins are short.
 * A product's screen shows its coin and cash prices; bought with coins, the store shows the new balance and access opens.
 */
@RunWith(RobolectricTestRunner::class)
class StoreCoinsTest {
    /**
     * Applied around each test method, so the balance set in one test does not carry into the
     * other.
     */
    @get:Rule
    val server = StandInServer()

    @Test
    fun storeListsProductsAndRefusesACoinPurchaseWithoutCoins() {
        StandInSignIn.openSession()
        StandInSignIn.signIn()
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        // findProductById returns null until the products have arrived from the server.
        waitFor { store.presenter.findProductById(2) != null }
        // Asks for product 2 with the INTERNAL type and then starts the purchase; no balance has
        // been set on the server in this test.
        store.presenter.onPurchaseRequested(2, StorePurchaseType.INTERNAL)
        store.presenter.startPurchase(true)
        // as? keeps the poll from throwing while no dialog, or a dialog of another type, is the
        // latest one.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.isNotEmpty() == true }
        assertEquals(store.getString(R.string.not_enough_money_to_purchase_it),
            (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
    }

    /** The "more" button of the pager page that shows [title]. */
    private fun moreButton(root: View, title: String): View? {
        // A match is a titleText view with exactly this text; its page is then found by climbing
        // its parents.
        if (root is TextView && root.id == ResourceIds.titleText && root.text.toString() == title) {
            var page = root.parent as View
            // The climb stops at the nearest ancestor that contains a descriptionButton, so the
            // button returned belongs to this page and not to a neighbouring one.
            while (page.findViewById<View>(ResourceIds.descriptionButton) == null) page = page.parent as View
            return page.findViewById(ResourceIds.descriptionButton)
        }
        // Searches the children depth-first and returns the first match found.
        if (root is ViewGroup) for (i in 0 until root.childCount) moreButton(root.getChildAt(i), title)?.let { return it }
        return null
    }

    @Test
    fun coinPurchaseFromTheProductScreenShowsTheNewBalance() {
        StandInSignIn.openSession()
        StandInSignIn.signIn()
        // A balance of 1000 coins with a price of 700 leaves 1000 - 700 = 300, the balance the
        // reopened store must show.
        server.server.setUserNumber(Prefs.userId, "acBalance", 1000)
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        // Waits until the pager has laid out the page with this title.
        waitFor { moreButton(store.window.decorView, "Неделя доступа") != null }
        RegisteredMain.idle()
        moreButton(store.window.decorView, "Неделя доступа")!!.performClick()
        RegisteredMain.idle()
        // The product screen is the fragment now in store_container, and its view holds both
        // prices.
        val detail = store.supportFragmentManager.findFragmentById(R.id.store_container)!!.requireView()
        assertEquals("700", detail.findViewById<TextView>(ResourceIds.coinsPriceTextView).text.toString())
        // priceTextView is searched inside the external view only, which keeps the lookup on the
        // cash price.
        assertEquals("149 ₽", detail.findViewById<View>(ResourceIds.external).findViewById<TextView>(ResourceIds.priceTextView).text.toString())

        // The coin tap leads to a dialog fragment tagged consent, whose accept button has to be
        // pressed before the flow continues.
        detail.findViewById<View>(ResourceIds.coinsItemLL).performClick()
        RegisteredMain.idle()
        (store.supportFragmentManager.findFragmentByTag("consent") as DialogFragment).requireView()
            .findViewById<View>(ResourceIds.acceptButton).performClick()
        // Waits for the dialog that has a next_button, then presses that button.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.next_button) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.next_button).performClick()
        RegisteredMain.idle()
        // "stay" reopens the store
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        // Builds a new store from the intent the negative action started, so the balance is read
        // from a fresh instance.
        val reopened = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(store).nextStartedActivity).setup().get()
        assertEquals("300", reopened.findViewById<TextView>(ResourceIds.balanceText).text.toString())
        // The coin purchase must also switch on link access in Prefs.
        assertTrue(Prefs.isLinkAccessEnabled)
    }
}
