package alot.pro.alotpro.money

import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.PurchaseActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** With the billing stand-in set to paid (by reflection, from the tests alone) the server confirms and link access opens. */
@RunWith(RobolectricTestRunner::class)
class PaidPurchaseTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun paidPurchaseIsConfirmedAndOpensLinkAccess() {
        StandInSignIn.openSession()
        setPaid(true)
        try {
            Robolectric.buildActivity(PurchaseActivity::class.java, BuyEndsUnpaidTest.monthIntent()).setup()
            repeat(200) {
                ShadowLooper.idleMainLooper()
                if (Prefs.isLinkAccessEnabled) return@repeat
                Thread.sleep(50)
            }
        } finally {
            setPaid(false)
        }
        assertTrue(Prefs.isLinkAccessEnabled)
        val user = com.google.gson.JsonParser.parseString(server.server.userJson(Prefs.userId)).asJsonObject
        assertTrue(user.get("linkAccessExpireDate").asLong > System.currentTimeMillis())
    }

    /** The stand-in has no public switch; its private flag is reached by reflection. */
    private fun setPaid(paid: Boolean) =
        Class.forName("com.android.billingclient.api.PlayStoreStandIn")
            .getDeclaredField("paid").apply { isAccessible = true }.setBoolean(null, paid)
}
