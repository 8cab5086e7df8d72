/*
 * Opens the smart browser the way a user reaches it. It starts the deep-link page for project
 * 1001, waits for its title, presses the to-site button and waits for the activity that click
 * starts. That intent is kept and used to build the SmartBrowserActivity. top waits until a
 * fragment of the wanted type fills the browser container and returns it. menu presses the browser
 * fragment's fab and clicks an item in the newest popup window.
 */
package alot.pro.alotpro.browser

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.ui.activity.ProjectDetailDeepLinkActivity
import alot.pro.alotpro.ui.activity.SmartBrowserActivity
import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: project 1001's page as a link opens it, the smart browser its "to the site" button starts (the intent
 * kept for the browser's result), the screen on top of the browser, and its menu.
 */
object LinkBrowser {
    class Opened(val page: ProjectDetailDeepLinkActivity, val started: Intent, val controller: ActivityController<SmartBrowserActivity>) {
        val browser: SmartBrowserActivity get() = controller.get()
    }

    fun open(): Opened {
        val page = Robolectric.buildActivity(ProjectDetailDeepLinkActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ProjectDetailDeepLinkActivity::class.java).putExtra("projectId", "1001")).setup().get()
        waitFor { page.findViewById<TextView>(R.id.titleText).text.isNotEmpty() }
        page.findViewById<View>(R.id.toSiteNoLinkAccess).performClick()
        var started: Intent? = null
        // Polls until the page has started an activity. The also keeps the intent, since
        // nextStartedActivity takes it out of Robolectric's queue and a second read would not see
        // it.
        waitFor { shadowOf(page).nextStartedActivity?.also { started = it } != null }
        return Opened(page, started!!, Robolectric.buildActivity(SmartBrowserActivity::class.java, started).setup())
    }

    inline fun <reified T : Fragment> SmartBrowserActivity.top(): T {
        waitFor { supportFragmentManager.findFragmentById(R.id.smart_browser_container) is T }
        return supportFragmentManager.findFragmentById(R.id.smart_browser_container) as T
    }

    fun SmartBrowserActivity.menu(item: Int) {
        top<SmartBrowserFragment>().requireView().findViewById<View>(R.id.fab).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }
}
