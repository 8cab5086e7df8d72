package alot.pro.alotpro.browser

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.browser.LinkBrowser.menu
import alot.pro.alotpro.browser.LinkBrowser.top
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.ui.activity.SmartBrowserActivity
import alot.pro.alotpro.ui.adapter.BrowserReportsAdapter
import alot.pro.alotpro.ui.adapter.BrowserTemplatesAdapter
import alot.pro.alotpro.ui.fragment.smartbrowser.BrowserReportsFragment
import alot.pro.alotpro.ui.fragment.smartbrowser.BrowserTemplatesFragment
import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment
import alot.pro.alotpro.ui.fragment.smartbrowser.TemplateInputFragment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * In the smart browser a template is saved, listed, edited, inserted and removed, the stand-in holding each
 * change; a report sent from the browser reaches the stand-in and is listed among the project's reports.
 * Back from a template form opened on the insert list returns to the list.
 * A template saved from a form opened on the insert list is listed there and inserted.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserTemplatesTest {
    @get:Rule
    val server = StandInServer()

    /** The rows of the templates screen on top, once [loaded] holds for them. */
    private fun SmartBrowserActivity.templates(loaded: (List<Pair<String, String>>) -> Boolean): RecyclerView {
        val recycler = top<BrowserTemplatesFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { loaded(recycler.rows()) }
        return recycler
    }

    private fun RecyclerView.rows() = (adapter as BrowserTemplatesAdapter).data.map { it.title to it.body }

    private fun RecyclerView.click(button: Int, position: Int = 0) {
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        val view = findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(button)
        assertEquals("the screen's mode shows the button", View.VISIBLE, view.visibility)
        view.performClick()
    }

    private fun SmartBrowserActivity.input(title: String, body: String) {
        val input = top<TemplateInputFragment>().requireView()
        input.findViewById<EditText>(R.id.titleEditText).setText(title)
        input.findViewById<EditText>(R.id.bodyEditText).setText(body)
        input.findViewById<View>(R.id.saveButton).performClick()
    }

    private fun held() = JsonParser.parseString(server.server.userTemplatesJson(Prefs.userId)).asJsonObject.entrySet().map { it.value.asJsonObject }

    @Test
    fun templateSavedEditedInsertedRemovedAndReportListed() {
        RegisteredMain.start() // the project is in the user's deck, so the browser finds it
        Prefs.updateSitesWithDisabledInfo(setOf("flru"))
        val opened = LinkBrowser.open().controller
        val browser = opened.get()

        browser.menu(R.id.myTemplates)
        val list = browser.top<BrowserTemplatesFragment>().requireView()
        waitFor { list.findViewById<View>(R.id.templatesEmptyTextView).visibility == View.VISIBLE }
        list.findViewById<View>(R.id.fab).performClick()
        browser.input("Greeting", "Hello, I can do it")
        browser.templates { it == listOf("Greeting" to "Hello, I can do it") }
        assertEquals("Hello, I can do it", held().single().get("body").asString)

        browser.templates { true }.click(R.id.editButton)
        browser.input("Greeting", "Hello, done in a day")
        browser.templates { it == listOf("Greeting" to "Hello, done in a day") }
        assertEquals("Hello, done in a day", held().single().get("body").asString)

        browser.onBackPressed()
        browser.top<SmartBrowserFragment>().requireView().findViewById<View>(R.id.browserInsertTemplateButton).performClick()
        // "Назад" from a form opened on the insert list returns to that list
        browser.templates { it.isNotEmpty() }
        browser.top<BrowserTemplatesFragment>().requireView().findViewById<View>(R.id.fab).performClick()
        browser.top<TemplateInputFragment>().requireView().findViewById<View>(R.id.backButton).performClick()
        // A template saved from the insert list is listed there at once and can be inserted
        browser.top<BrowserTemplatesFragment>().requireView().findViewById<View>(R.id.fab).performClick()
        browser.input("Offer", "Ready to start today")
        val inserted = browser.templates { it.size == 2 }
        inserted.click(R.id.chooseButton, inserted.rows().indexOf("Offer" to "Ready to start today"))
        waitFor { held().single { it.get("body").asString == "Ready to start today" }.get("used").asInt == 1 }

        browser.menu(R.id.myTemplates)
        val rows = browser.templates { it.isNotEmpty() }
        rows.click(R.id.deleteButton)
        waitFor { held().size == 1 && rows.rows().size == 1 }

        browser.onBackPressed()
        browser.menu(R.id.sendReport)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val sent = RuntimeEnvironment.getApplication().resources.getStringArray(R.array.reports_smart_browser)[0]
        waitFor { server.server.reportsJson(1001).contains(sent) }

        opened.pause().stop().destroy()
        val again = LinkBrowser.open().browser
        waitFor { Project.findById(1001)?.reports?.isNotEmpty() == true }
        again.top<SmartBrowserFragment>().requireView().findViewById<View>(R.id.browserReportButton).performClick()
        val reports = again.top<BrowserReportsFragment>().requireView().findViewById<RecyclerView>(R.id.rvReports)
        waitFor { (reports.adapter as BrowserReportsAdapter).data.map { it.body } == listOf(sent) }
    }
}
