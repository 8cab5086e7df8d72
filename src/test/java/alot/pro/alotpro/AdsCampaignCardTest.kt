/*
 * Follows a campaign card through the main deck. The launcher loads campaigns and sets the card
 * interval, the deck places the card, and reaching the card and tapping its button are each
 * counted by the server.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.LauncherActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.advertisement.data.AdsProject
import android.view.View
import app.text.swipe
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The deck puts the stand-in's campaign card after its interval; the card's view and its button's click reach the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AdsCampaignCardTest {
    @get:Rule val server = StandInServer()

    @Test
    fun campaignCardAfterTheIntervalCountsItsViewAndClick() {
        StandInSignIn.openSession()
        // the launcher asks a registered user's campaigns before the main screen opens
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // An interval of 3 shows that the launcher's campaign answer was stored before
        // MainActivity builds its deck.
        waitFor { Prefs.newProjectsAdInterval == 3 }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { RegisteredMain.deck(activity).data.isNotEmpty() }
        val deck = RegisteredMain.deckView(activity)
        val manager = deck.layoutManager as CardStackLayoutManager
        // The card sits at index 2, the third place, which matches the interval of 3 waited for
        // above.
        assertEquals(2, RegisteredMain.deck(activity).data.indexOfFirst { it is AdsProject })
        // Two left swipes move the top from 0 to 1 and then to 2. Waiting after each one makes the
        // second swipe act on the new top card, and at top 2 the campaign card shows.
        for (top in 1..2) {
            deck.swipe(Direction.Left)
            waitFor { manager.topPosition == top }
        }
        // Element 0 of campaign 301's counts reaches 1 once the card is on top, before any click.
        waitFor { server.server.campaignCounts(301)[0] == 1 }
        // topView is now the campaign card, so this click on its adsButton is the one expected to
        // move element 1.
        manager.topView.findViewById<View>(R.id.adsButton).performClick()
        waitFor { server.server.campaignCounts(301)[1] == 1 }
    }
}
