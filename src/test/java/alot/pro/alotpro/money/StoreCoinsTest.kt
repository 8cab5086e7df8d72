package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.ui.activity.StoreActivity
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The store lists the stand-in's products; a coin product is refused with NOT_ENOUGH_MONEY while the user's coins are short. */
@RunWith(RobolectricTestRunner::class)
class StoreCoinsTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun storeListsProductsAndRefusesACoinPurchaseWithoutCoins() {
        StandInSignIn.openSession()
        StandInSignIn.signIn()
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        waitFor { store.presenter.findProductById(2) != null }
        store.presenter.onPurchaseRequested(2, StorePurchaseType.INTERNAL)
        store.presenter.startPurchase(true)
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.isNotEmpty() == true }
        assertEquals(store.getString(R.string.not_enough_money_to_purchase_it),
            (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
    }
}
