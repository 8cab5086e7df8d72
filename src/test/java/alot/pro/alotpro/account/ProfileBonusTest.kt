package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.ui.activity.HowToSpentActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.feed.ProfileFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Issue 11: the profile tab lists the stand-in's bonus tasks; finishing the portfolio task adds its coins there and in
 * the header, whose "how to spend" opens the coins page.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileBonusTest {
    @get:Rule val rule = StandInServer()

    private fun coins() = JsonParser.parseString(rule.server.userJson(Prefs.userId)).asJsonObject.get("acBalance").asLong

    @Test fun bonusTasksShownAndPortfolioTaskPaysCoins() {
        StandInSignIn.openSession()
        assertTrue(StandInSignIn.signIn().successFromServer)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.navigation.selectTab(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = { activity.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().first()
            .requireView().findViewById<RecyclerView>(ResourceIds.bonusRecyclerView) }
        waitFor { (list().adapter as ProfileBonusAdapter).data.isNotEmpty() }
        val adapter = list().adapter as ProfileBonusAdapter
        assertEquals(listOf(BonusElementType.BS_LOGIN, BonusElementType.BS_SWIPE, BonusElementType.BS_FILL_PORTFOLIO,
            BonusElementType.BS_REWARD_REVIEW), adapter.data.map { it.type })
        assertEquals(0L, coins())

        // the portfolio row, below the header, scrolled into view so that it is bound
        val row = adapter.data.indexOfFirst { it.type == BonusElementType.BS_FILL_PORTFOLIO } + adapter.headerLayoutCount
        list().scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list().findViewHolderForAdapterPosition(row)!!.itemView
            .findViewById<TextView>(R.id.profile_bonus_item_button).performClick()
        waitFor { coins() == 100L }
        assertEquals(100L, coins())
        waitFor { adapter.headerLayout.findViewById<TextView>(R.id.profile_header_coin_count_text).text == "100" }
        assertEquals("100", adapter.headerLayout.findViewById<TextView>(R.id.profile_header_coin_count_text).text.toString())

        // the header's "how to spend" opens the coins page
        activity.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().first().requireView()
            .findViewById<View>(ResourceIds.howToSpendButton).performClick()
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == HowToSpentActivity::class.java.name }
        val page = Robolectric.buildActivity(HowToSpentActivity::class.java, opened).setup().get()
        assertEquals(page.getString(R.string.how_to_spent_wiki_url), shadowOf(page.findViewById<WebView>(R.id.wiki)).lastLoadedUrl)
    }
}
