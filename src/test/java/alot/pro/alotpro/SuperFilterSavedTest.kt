package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.SuperFilterActivity
import android.view.View
import android.widget.EditText
import com.hootsuite.nachos.NachoTextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The keywords and price filter: a typed negative keyword and a lower price are saved and held by the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SuperFilterSavedTest {
    @get:Rule val server = StandInServer()

    @Test
    fun keywordAndPriceAreSavedAndSent() {
        RegisteredMain.start()
        val filter = Robolectric.buildActivity(SuperFilterActivity::class.java).setup().get()
        filter.findViewById<EditText>(R.id.priceFromTV).setText("20000")
        filter.findViewById<NachoTextView>(R.id.negativeKeywords).setText("wordpress")
        RegisteredMain.idle()
        filter.findViewById<View>(R.id.saveChangesBtn).performClick()
        waitFor { filter.isFinishing }

        assertEquals(20000, Prefs.getPriceFrom())
        assertEquals(listOf("wordpress"), Prefs.negativeKeywords)
        val held = { server.server.userJson(Prefs.userId)!! }
        waitFor { held().contains("\"priceFrom\":20000") && held().contains("wordpress") }
    }
}
