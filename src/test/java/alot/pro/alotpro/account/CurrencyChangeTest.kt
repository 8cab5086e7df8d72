package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.enums.Currency
import alot.pro.alotpro.ui.activity.SettingsActivity
import alot.pro.alotpro.ui.fragment.SettingsFragment
import alot.pro.alotpro.ui.view.CurrencyView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Choosing another currency in the settings converts the price range by the stand-in's rates and saves the currency there. */
@RunWith(RobolectricTestRunner::class)
class CurrencyChangeTest {
    @get:Rule val server = StandInServer()

    @Test
    fun choosingACurrencyConvertsThePriceRangeAndSavesIt() {
        RegisteredMain.start()
        waitFor { runCatching { Rates.getRateForCurrency("EUR") }.isSuccess }
        Prefs.priceFrom = 8000
        Prefs.priceTo = 80000
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first().scrollToPreference("currency")
        RegisteredMain.idle()
        fun find(v: View): CurrencyView? = v as? CurrencyView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val currencyView = find(settings.window.decorView)!!
        currencyView.performClick()
        // the short list is an AppCompat popup, which Robolectric does not track: its menu is reached by reflection
        val popup = CurrencyView::class.java.getDeclaredField("popupMenu").apply { isAccessible = true }.get(currencyView) as PopupMenu
        popup.menu.performIdentifierAction(R.id.currency_eur, 0)

        assertEquals(Currency.EUR, Prefs.currency)
        assertEquals(100, Prefs.priceFrom)
        assertEquals(1000, Prefs.priceTo)
        waitFor { JsonParser.parseString(server.server.userJson(Prefs.userId)).asJsonObject.get("currency")?.asString == "EUR" }
    }
}
