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
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.text.swipe
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import androidx.appcompat.widget.PopupMenu
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A card's price converts into the user's currency by the stand-in's rates; choosing another currency in the settings
 * converts the price range and saves the currency there, and the deck again shows the unswiped stored projects.
 */
@RunWith(RobolectricTestRunner::class)
class CurrencyChangeTest {
    @get:Rule val server = StandInServer()

    @Test
    fun choosingACurrencyConvertsThePriceRangeAndSavesIt() {
        val main = RegisteredMain.start()
        // the app starts with a built-in table; the stand-in's rates (EUR 80) replace it
        waitFor { Rates.getRateForCurrency("EUR") == 80f }
        // the deck shows a dollar project's price in the user's roubles; the button shows the original, and back
        val deck = RegisteredMain.deckView(main)
        val manager = deck.layoutManager as CardStackLayoutManager
        val usd = RegisteredMain.deck(main).data.indexOfFirst { it.internalId == 1005L }
        while (manager.topPosition < usd) manager.topPosition.let { top -> deck.swipe(Direction.Left); waitFor { manager.topPosition == top + 1 } }
        val price = manager.topView.findViewById<TextView>(R.id.priceTV)
        assertEquals("56080.00 RUB", price.text.toString())
        manager.topView.findViewById<View>(R.id.convertPriceBtn).performClick()
        assertEquals("800", price.text.toString())
        manager.topView.findViewById<View>(R.id.convertPriceBtn).performClick()
        assertEquals("56080.00 RUB", price.text.toString())
        val unswiped = RegisteredMain.deck(main).data.drop(usd).filter { it.itemType == 0 }.map { it.internalId }.toSet()

        Prefs.priceFrom = 8000
        Prefs.priceTo = 80000
        main.startActivityForResult(Intent(main, SettingsActivity::class.java), 1001)
        val started = shadowOf(main).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, started.intent).setup().get()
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

        settings.finish()
        shadowOf(main).receiveResult(started.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        RegisteredMain.idle()
        waitFor { RegisteredMain.deck(main).data.isNotEmpty() }
        assertEquals(unswiped, RegisteredMain.deck(main).data.filter { it.itemType == 0 }.map { it.internalId }.toSet())
    }
}
