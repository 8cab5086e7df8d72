package alot.pro.alotpro.browser

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.browser.LinkBrowser.top
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.PortfolioEditActivity
import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonParser
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** On the project's page the site's registration script runs filled from the user's portfolio. */
@RunWith(RobolectricTestRunner::class)
class PortfolioScriptTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun registrationScriptIsFilledFromThePortfolio() {
        RegisteredMain.start() // the project is in the user's deck, so the browser finds it
        val editor = Robolectric.buildActivity(PortfolioEditActivity::class.java).setup().get()
        RegisteredMain.idle()
        val portfolio = listOf(R.id.firstNameInput to "Ivan", R.id.lastNameInput to "Petrov",
            R.id.emailInput to "ivan@example.org", R.id.cityInput to "Kazan", R.id.addressInput to "Backend developer")
        for ((id, value) in portfolio) editor.findViewById<TextView>(id).text = value
        editor.findViewById<View>(R.id.saveButton).performClick()
        waitFor { JsonParser.parseString(server.server.userJson(Prefs.userId)).asJsonObject.get("bio")?.asString == "Backend developer" }

        Prefs.updateSitesWithDisabledInfo(setOf("flru"))
        val browser = LinkBrowser.open().browser
        val page = browser.top<SmartBrowserFragment>()
        // The presenter's filled template must be non-empty before progress is reported; otherwise
        // no script is built from the portfolio.
        waitFor { page.presenter.getFilledTemplate().isNotEmpty() }
        val web = page.requireView().findViewById<WebView>(R.id.browserWebView)
        // Calling the chrome client's onProgressChanged with 100 directly acts as the end of the
        // page load, after which the script is evaluated.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        val script = shadowOf(web).lastEvaluatedJavascript
        for ((_, value) in portfolio) assertTrue(value, script.contains("'$value'"))
        assertFalse(script, script.contains("\${"))
    }
}
