package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.eventually
import alot.pro.alotpro.RegisteredMain.sent
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.tracking.TrackingService
import android.content.Intent
import app.App
import app.text.swipe
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Screen views and actions go through Analytics to Yandex, Firebase and AppsFlyer (each event is logged
 * only after all of them took it), and the session's tracking summary is sent once the app has stayed in the
 * background for the tracking service's delay.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AnalyticsTrackingTest {
    @get:Rule val server = StandInServer()

    @Test fun screensAndActionsReachTheTrackers() {
        val main = RegisteredMain.launch()
        val activity = main.get()
        val deck = RegisteredMain.deckView(activity)
        deck.swipe(Direction.Right)
        waitFor { (deck.layoutManager as CardStackLayoutManager).topPosition == 1 }
        activity.navigation.selectTab(3)
        RegisteredMain.idle()
        eventually { sent("analytics").keys.containsAll(listOf("AndroidOpenSwiper", "AndroidSwiperFavoriteJob", "AndroidOpenFavorites")) }

        // the app goes to the background: the tracking service starts and sends the summary after its delay
        main.pause().stop()
        assertTrue(App.chatRestored)
        val isTracking = { it: Intent -> it.component?.className == TrackingService::class.java.name }
        val services = mutableListOf<Intent>()
        waitFor { generateSequence { shadowOf(activity.application).nextStartedService }.toCollection(services).any(isTracking) }
        Robolectric.buildService(TrackingService::class.java, services.first(isTracking)).create().startCommand(0, 1)
        eventually { sent("Tracking").size == 5 }
        assertTrue(sent("Tracking")["AndroidTASwiped"]!!.contains("\ntimesTotal : 1\n"))
        val actions = sent("Tracking")["AndroidTAActions"]!!.lines().first { it.startsWith("actions : ") }
        assertTrue(actions, actions.contains("sr") && actions.contains("of"))
    }
}
