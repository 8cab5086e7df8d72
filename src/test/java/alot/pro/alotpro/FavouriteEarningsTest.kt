/*
 * Drives a favourite through its statuses in the UI and checks what the server records. held
 * parses the server's favourite record, latest returns the newest dialog, and openFavourites
 * reaches the first row of the favourites tab's "all" page. The first test sets a deadline and a
 * profit, then reads the profit back in the tab's totals and on the detailed screen. The second
 * test queues a profit for a project that is not yet a favourite, and shows that it lands only
 * after setFavorite and a later resend.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.SalaryProjectsDetailedActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.feed.FavouriteProjectsFragment
import app.text.swipe
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A favourite taken to "in work" gets a deadline from the period list, taken to "done" gets a profit; the stand-in
 * holds both, and the favourites' earnings summary and the detailed earnings screen show the profit. A profit that the
 * stand-in refused while the project was not yet a favourite there goes out again with the next resend of the queue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FavouriteEarningsTest {
    @get:Rule val server = StandInServer()

    /**
     * This returns null until the server holds a favourite record for this user and id, so waiting
     * for a non-null value waits for the favourite request itself.
     */
    private fun held(id: Long): JsonObject? = server.server.favouriteJson(Prefs.userId, id)?.let { JsonParser.parseString(it).asJsonObject }

    private fun latest() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** Opens the favourites tab; its host fragment and the status text of the "all" page's first row. */
    private fun openFavourites(activity: MainActivity): Pair<View, () -> View> {
        activity.navigation.selectTab(3)
        RegisteredMain.idle()
        val host = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment")!!
        // The page with index 0 is the "all" page. last picks the most recently added one when the
        // child manager holds several.
        val page = host.childFragmentManager.fragments.filterIsInstance<FavouriteProjectsFragment>().last { it.page == 0 }
        val list = page.requireView().findViewById<RecyclerView>(ResourceIds.projectsRecycler)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // The status view is returned as a lambda, so each call looks up the current first row
        // again after a status change has rebound it.
        return host.requireView() to { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.statusText) }
    }

    @Test
    fun deadlineAndProfitReachServerAndEarnings() {
        val activity = RegisteredMain.start()
        val id = RegisteredMain.deck(activity).getItem(0)!!.internalId
        RegisteredMain.deckView(activity).swipe(Direction.Right)
        // A right swipe makes the top card a favourite, and the wait ends once the server holds
        // its record.
        waitFor { held(id) != null }

        val status = openFavourites(activity).second
        status().performClick() // submitted
        RegisteredMain.idle()
        status().performClick() // in work: congratulations, then the deadline periods
        latest().getActionButton(DialogAction.POSITIVE).performClick()
        RegisteredMain.idle()
        // The periods list is the second child of the dialog's custom view. Position 1 is the
        // 3-day period, as the wait on deadlineDays confirms.
        val periods = (latest().customView as ViewGroup).getChildAt(1) as RecyclerView
        waitFor { periods.findViewHolderForAdapterPosition(1) != null }
        periods.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 3 days
        waitFor { held(id)!!.get("deadlineDays").asInt == 3 }

        status().performClick() // done: how it finished (success), then the profit
        // Waits for the requests started by the "done" status change before the dialog is
        // answered.
        RegisteredMain.waitForRequests()
        latest().getActionButton(DialogAction.POSITIVE).performClick()
        RegisteredMain.idle()
        (latest().findViewById(R.id.favProfitPrice) as EditText).setText("1500")
        latest().getActionButton(DialogAction.POSITIVE).performClick()
        waitFor { held(id)!!.getAsJsonArray("profits").size() == 1 }
        // A delta of 0.0 requires the stored profitCount to be exactly 1500.
        assertEquals(1500.0, held(id)!!.getAsJsonArray("profits")[0].asJsonObject.get("profitCount").asDouble, 0.0)

        // Selecting another tab first means openFavourites selects the favourites tab anew, and
        // its totals are then read from the host's view.
        activity.navigation.selectTab(1)
        val host = openFavourites(activity).first
        waitFor { host.findViewById<TextView>(ResourceIds.monthTotalText).text.toString() == "1500 ₽" }
        assertEquals("1500 ₽", host.findViewById<TextView>(ResourceIds.weekTotalText).text.toString())

        host.findViewById<View>(ResourceIds.salaryDetailsButton).performClick()
        // Under Robolectric the click only records the started intent, so the detailed screen is
        // built from that intent here.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SalaryProjectsDetailedActivity::class.java.name, opened.component!!.className)
        val detailed = Robolectric.buildActivity(SalaryProjectsDetailedActivity::class.java, opened).setup().get()
        val rows = detailed.findViewById<RecyclerView>(R.id.recycler_salary_projects)
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(Project.findById(id)!!.title, row.findViewById<TextView>(R.id.project_title).text.toString())
        // The detailed row shows the same 1500 profit with a currency code, while the tab's totals
        // use the rouble sign.
        assertEquals("1500 RUB", row.findViewById<TextView>(R.id.profit_count).text.toString())
    }

    @Test
    fun refusedProfitGoesOutAgainWithTheNextResend() {
        StandInSignIn.openSession()
        val api = ApiV2Client.getInstance()
        // Project 1010 is not yet a favourite on the server, so this profit is refused and stays
        // queued.
        api.addProjectSalary(1010, 700.0)
        RegisteredMain.waitForRequests()
        api.sendQueueRequests() // as a new session does: still no favourite, refused again
        RegisteredMain.waitForRequests()
        // Makes 1010 a favourite on the server, so the next resend of the queue is accepted and
        // the profit is stored.
        api.setFavorite(1010, ProjectSource.NEW)
        RegisteredMain.waitForRequests()
        api.sendQueueRequests()
        waitFor { held(1010)!!.getAsJsonArray("profits").size() == 1 }
        assertEquals(700.0, held(1010)!!.getAsJsonArray("profits")[0].asJsonObject.get("profitCount").asDouble, 0.0)
    }
}
