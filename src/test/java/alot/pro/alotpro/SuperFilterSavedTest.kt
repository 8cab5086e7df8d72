package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.SuperFilterActivity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.hootsuite.nachos.NachoTextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The keywords and price filter: a typed negative keyword and a lower price are saved and held by the stand-in, and the
 * deck then shows just the stored projects that pass them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SuperFilterSavedTest {
    @get:Rule val server = StandInServer()

    @Test
    fun keywordAndPriceAreSavedAndSent() {
        val main = RegisteredMain.start()
        main.startActivityForResult(Intent(main, SuperFilterActivity::class.java), 1500)
        val started = shadowOf(main).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(SuperFilterActivity::class.java, started.intent).setup().get()
        // more digits than an Int holds count as no bound, and the screen stays open
        filter.findViewById<EditText>(R.id.priceFromTV).setText("12345678901")
        filter.findViewById<EditText>(R.id.priceFromTV).setText("10000")
        filter.findViewById<NachoTextView>(R.id.negativeKeywords).setText("кофейни")
        RegisteredMain.idle()
        filter.findViewById<View>(R.id.saveChangesBtn).performClick()
        waitFor { filter.isFinishing }

        assertEquals(10000, Prefs.getPriceFrom())
        assertEquals(listOf("кофейни"), Prefs.negativeKeywords)
        val held = { server.server.userJson(Prefs.userId)!! }
        waitFor { held().contains("\"priceFrom\":10000") && held().contains("кофейни") }

        shadowOf(main).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        RegisteredMain.idle()
        // 1020 costs 8000, and 1005 is the coffee shop's landing page
        waitFor { RegisteredMain.deck(main).data.isNotEmpty() }
        assertEquals(listOf(1001L), RegisteredMain.deck(main).data.filter { it.itemType == 0 }.map { it.internalId })
    }
}
