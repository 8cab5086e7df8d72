/*
 * A project found through LinkBrowser is opened from site info into SmartBrowserFragment, where
 * each menu entry is driven in turn. The two button texts show which state site info is in, before
 * and after the project page has been opened. The test ends by faking the browser loading an offer
 * URL and passing the browser's result back to the page that started it, which should then open
 * the paywall.
 */
package alot.pro.alotpro.browser

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.browser.LinkBrowser.menu
import alot.pro.alotpro.browser.LinkBrowser.top
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.fragment.smartbrowser.BrowserTemplatesFragment
import alot.pro.alotpro.ui.fragment.smartbrowser.SiteInfoFragment
import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A project opened from a link: site info's "go to the project" opens the project's page; the page shows its
 * menu button and each menu entry opens its screen; the offer the page reaches opens the paywall on the link's page.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectPageTest {
    @get:Rule
    val server = StandInServer()

    /**
     * Reads resources from the running Application, so expected texts match those the app itself
     * shows.
     */
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun siteInfoOpensTheProjectPageItsMenuWorksAndItsOfferOpensThePaywall() {
        RegisteredMain.start() // the project is in the user's deck, so the browser finds it
        // `open()` gives back the browser, the page that launched it and the request it was
        // launched with; the last two are used at the end to return the result.
        val opened = LinkBrowser.open()
        val browser = opened.browser
        val go = browser.top<SiteInfoFragment>().requireView().findViewById<TextView>(R.id.goToProjectButton)
        // The button says "go to the project site" before the project page has been opened and
        // "return" afterwards (checked again below).
        waitFor { go.text == string(R.string.go_to_project_site) }
        go.performClick()
        val page = browser.top<SmartBrowserFragment>()
        // The project page carries the project id in its arguments; 1001 is the project from the
        // user's deck.
        assertEquals(1001L, page.requireArguments().getLong("project_id"))

        // The fab shows only after queued work has run, so the looper is drained before checking
        // it.
        RegisteredMain.idle()
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.fab).visibility)
        browser.menu(R.id.myTemplates)
        browser.top<BrowserTemplatesFragment>()
        // Back leaves templates and returns to the project page, so the next menu call acts on
        // that page again.
        browser.onBackPressed()
        browser.menu(R.id.siteInstruction)
        val back = browser.top<SiteInfoFragment>().requireView().findViewById<TextView>(R.id.goToProjectButton)
        // Reopened from the menu, site info now offers to return to the project already opened.
        waitFor { back.text == string(R.string.return_to_project_site) }
        back.performClick()
        browser.menu(R.id.sendReport)
        val reports = ShadowDialog.getLatestDialog() as MaterialDialog
        // The report dialog lists exactly the entries of `reports_smart_browser`, in order.
        assertEquals(RuntimeEnvironment.getApplication().resources.getStringArray(R.array.reports_smart_browser).toList(),
            reports.items?.map { it.toString() })
        reports.dismiss()
        browser.menu(R.id.addToFavourites)
        assertTrue(Project.findById(1001)!!.isProjectInFavourites())

        // The WebView is looked up again, since site info was reopened and closed in between.
        val web = browser.top<SmartBrowserFragment>().requireView().findViewById<WebView>(R.id.browserWebView)
        // Only `onPageStarted` is called on the client; no page is loaded, the URL alone drives
        // the browser.
        shadowOf(web).webViewClient.onPageStarted(web, "https://portal.example/s/pla/offer", null)
        // The page receives the browser's current result code and data with the original request
        // code, as if the browser had closed; this hands-off is what lets the page open the
        // paywall.
        shadowOf(opened.page).receiveResult(opened.started, shadowOf(browser).resultCode, shadowOf(browser).resultIntent)
        assertEquals(PaywallActivity::class.java.name, shadowOf(opened.page).nextStartedActivity?.component?.className)
    }
}
