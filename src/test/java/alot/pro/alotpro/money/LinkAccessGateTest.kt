/*
 * Drives the project deep-link screen through repeated taps on its site button and checks which
 * activity each tap starts. openProjectOnSite builds a fresh ProjectDetailDeepLinkActivity for
 * project 1001, waits for its title, clicks the site button and captures the started intent. Each
 * call uses a new activity, so whatever counts the opens lives outside the activity and carries
 * over between calls in one test, and the order of the four calls decides the expected results.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.activity.ProjectDetailDeepLinkActivity
import alot.pro.alotpro.ui.activity.SmartBrowserActivity
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The link-access gate: each open spends one of the stand-in's daily free opens; once spent, the paywall opens. */
@RunWith(RobolectricTestRunner::class)
class LinkAccessGateTest {
    @get:Rule
    val server = StandInServer()

    /**
     * Returns the class name of the activity the site button starts, or null if the started intent
     * has no component.
     */
    private fun openProjectOnSite(): String? {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectDetailDeepLinkActivity::class.java)
            .putExtra("projectId", "1001")
        val activity = Robolectric.buildActivity(ProjectDetailDeepLinkActivity::class.java, intent).setup().get()
        // A non-empty title is the sign that the project has loaded; the click only happens after
        // that.
        waitFor { activity.findViewById<android.widget.TextView>(R.id.titleText)?.text?.isNotEmpty() == true }
        // The activity handles the click itself, so its onClick is called directly with the button
        // view.
        activity.onClick(activity.findViewById(R.id.toSiteButton))
        var started: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so the also block stores
        // it in started at the moment the poll first sees it.
        waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!.component?.className
    }

    @Test
    fun eachOpenSpendsTheAllowanceThenThePaywallOpens() {
        // The first three opens are expected to reach the browser, and the fourth reaches the
        // paywall.
        repeat(3) { assertEquals(SmartBrowserActivity::class.java.name, openProjectOnSite()) }
        assertEquals(PaywallActivity::class.java.name, openProjectOnSite())
    }
}
