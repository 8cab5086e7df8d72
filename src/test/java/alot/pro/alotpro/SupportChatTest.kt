package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.eventually
import alot.pro.alotpro.RegisteredMain.sent
import alot.pro.alotpro.data.Prefs
import android.view.View
import app.ResourceIds
import app.feed.ProfileFragment
import com.freshchat.consumer.sdk.Freshchat
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The profile's support entry sets up the chat stand-in (the user and their properties) and opens it, which
 * Analytics reports. Each event is logged only after Yandex, Firebase and AppsFlyer took it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SupportChatTest {
    @get:Rule val server = StandInServer()

    @Test fun supportEntryOpensTheChat() {
        val activity = RegisteredMain.start(loaded = false)
        activity.navigation.selectTab(2)
        RegisteredMain.idle()
        activity.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().first().requireView()
            .findViewById<View>(ResourceIds.notAuthSupportButton).performClick()
        val chat = Freshchat.getInstance(activity)
        assertEquals(Prefs.userId.toString(), chat.user.externalId)
        assertEquals(Prefs.session, chat.userProperties["session"])
        eventually { sent("analytics").keys.containsAll(listOf("AndroidV1SupportOpen", "AndroidOpenMoreContactUs")) }
    }
}
