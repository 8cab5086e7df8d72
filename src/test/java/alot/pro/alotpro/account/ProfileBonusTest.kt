package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.ui.activity.HowToSpentActivity
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import alot.pro.alotpro.mvp.portfolio.user.Gender
import alot.pro.alotpro.ui.activity.PortfolioEditActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ResourceIds
import app.feed.ProfileFragment
import com.google.gson.JsonParser
import dialogs.BeginPartnershipDialog
import dialogs.InviteFriendsDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The profile tab lists the stand-in's bonus tasks; finishing the portfolio task adds its coins there and in
 * the header, whose "how to spend" opens the coins page. The portfolio task pays only for a filled portfolio;
 * the invite task, the footer's partnership entry and its contact icons open what they say.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileBonusTest {
    @get:Rule val rule = StandInServer()

    private fun coins() = JsonParser.parseString(rule.server.userJson(Prefs.userId)).asJsonObject.get("acBalance").asLong

    @Test fun bonusTasksShownAndPortfolioTaskPaysCoins() {
        val activity = StandInSignIn.openProfile()
        val list = { StandInSignIn.bonusList(activity) }
        val adapter = list().adapter as ProfileBonusAdapter
        // The tasks must arrive in exactly this order, which the row indices below rely on.
        assertEquals(listOf(BonusElementType.BS_LOGIN, BonusElementType.BS_SWIPE, BonusElementType.BS_FILL_PORTFOLIO,
            BonusElementType.BS_REWARD_REVIEW, BonusElementType.BS_REFER), adapter.data.map { it.type })
        assertEquals(0L, coins())

        // the portfolio row, below the header, scrolled into view so that it is bound
        val row = adapter.data.indexOfFirst { it.type == BonusElementType.BS_FILL_PORTFOLIO } + adapter.headerLayoutCount
        // Only bound rows have view holders. With one header view, data index 2 becomes adapter
        // position 3, which is scrolled into view here.
        list().scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Fetches the view holder again on each call, because scrolling or a rebind can replace
        // the one seen before.
        val button = { list().findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.profile_bonus_item_button) }
        // an empty portfolio pays nothing: the app opens the editor instead
        button().performClick()
        val started = mutableListOf<Intent>()
        // On each pass, drains every intent started so far into started, and stops waiting once
        // any of them targets PortfolioEditActivity.
        waitFor { generateSequence { shadowOf(activity).nextStartedActivity }.toCollection(started).any { it.component?.className == PortfolioEditActivity::class.java.name } }
        // Opening the editor must not credit any coins.
        assertEquals(0L, coins())
        // filled there as the editor's own bonus check requires, the task pays
        val editor = Robolectric.buildActivity(PortfolioEditActivity::class.java, started.last()).setup().get()
        // Fills every listed field, plus country and gender below, which together meet the
        // editor's own bonus check.
        mapOf(ResourceIds.usernameInput to "ivan", ResourceIds.firstNameInput to "Ivan", ResourceIds.lastNameInput to "Petrov",
            ResourceIds.cityInput to "Kazan", ResourceIds.addressInput to "Backend developer", ResourceIds.emailInput to "ivan@example.org",
            ResourceIds.phoneInput to "+79001234567").forEach { (id, text) -> editor.findViewById<TextView>(id).text = text }
        editor.findViewById<AutoCompleteTextView>(ResourceIds.countryInput).setText("Россия", false)
        editor.findViewById<AutoCompleteTextView>(ResourceIds.genderInput).setText(Gender.MALE.title, false)
        editor.findViewById<TextView>(ResourceIds.saveButton).performClick()
        waitFor { JsonParser.parseString(rule.server.userJson(Prefs.userId)).asJsonObject.get("phone") != null }
        // Returning from the editor may have rebound the list, so the row is scrolled to again and
        // its holder awaited.
        list().scrollToPosition(row)
        waitFor { list().findViewHolderForAdapterPosition(row) != null }
        button().performClick()
        // The portfolio task pays 100 coins, starting from 0.
        waitFor { coins() == 100L }
        assertEquals(100L, coins())
        waitFor { adapter.headerLayout.findViewById<TextView>(R.id.profile_header_coin_count_text).text == "100" }
        assertEquals("100", adapter.headerLayout.findViewById<TextView>(R.id.profile_header_coin_count_text).text.toString())

        // the header's "how to spend" opens the coins page
        activity.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().first().requireView()
            .findViewById<View>(ResourceIds.howToSpendButton).performClick()
        // Skips any other started activities until the coins page. first throws if that page was
        // never started.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == HowToSpentActivity::class.java.name }
        val page = Robolectric.buildActivity(HowToSpentActivity::class.java, opened).setup().get()
        // The WebView shadow records the last loaded URL, which must be the wiki address from
        // resources.
        assertEquals(page.getString(R.string.how_to_spent_wiki_url), shadowOf(page.findViewById<WebView>(R.id.wiki)).lastLoadedUrl)
        assertEquals(View.VISIBLE, page.findViewById<WebView>(R.id.wiki).visibility)
    }

    @Test fun inviteTaskPartnershipAndContactIconsOpen() {
        val activity = StandInSignIn.openProfile()
        val list = { StandInSignIn.bonusList(activity) }
        val adapter = list().adapter as ProfileBonusAdapter
        // Returns the dialog of the first attached fragment of the given type. requireDialog
        // throws if the dialog has not been created.
        fun <T : DialogFragment> shown(type: Class<T>) = activity.supportFragmentManager.fragments.filterIsInstance(type).first().requireDialog()

        // "Пригласить" shows the task's promo code
        val row = adapter.data.indexOfFirst { it.type == BonusElementType.BS_REFER } + adapter.headerLayoutCount
        list().scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list().findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).performClick()
        // Runs the fragment transaction posted by the click, so the invite dialog is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ALOT-7K2Q", shown(InviteFriendsDialog::class.java).findViewById<TextView>(ResourceIds.inviteFriendsPromoCode).text.toString())

        // "Сотрудничество" shows the partnership address
        adapter.footerLayout.findViewById<View>(ResourceIds.beginPartnershipButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.begin_partnership_dialog_email),
            shown(BeginPartnershipDialog::class.java).findViewById<TextView>(ResourceIds.beginPartnershipEmail).text.toString())

        // each contact icon opens its network's link
        while (shadowOf(activity).nextStartedActivity != null) continue
        mapOf(ResourceIds.socialIcon1 to R.string.contact_vk, ResourceIds.socialIcon2 to R.string.contact_facebook,
            ResourceIds.socialIcon3 to R.string.contact_odnoklassniki, ResourceIds.footerIcon1 to R.string.contact_instagram,
            ResourceIds.footerIcon2 to R.string.contact_telegram).forEach { (icon, link) ->
            adapter.footerLayout.findViewById<View>(icon).performClick()
            // Compares the started intent's data URI with the contact link held in resources. A
            // click that starts nothing yields null and fails.
            assertEquals(activity.getString(link), shadowOf(activity).nextStartedActivity?.dataString)
        }
    }
}
