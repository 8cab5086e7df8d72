/*
 * Checks that an ad-free flag set for the user on the server reaches Prefs through a session
 * check. It then checks that the main screen's deck is built without campaign cards.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.advertisement.data.AdsProject
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A signed-in user whom the server counts ad-free gets the deck without campaign cards. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AdFreeDeckTest {
    @get:Rule val server = StandInServer()

    @Test
    fun adFreeUserSeesNoCampaignCard() {
        StandInSignIn.openSession()
        // successFromServer confirms the sign-in was answered by the server, so Prefs.userId is
        // set before the flag is written for it.
        assertTrue(StandInSignIn.signIn().successFromServer)
        server.server.setUserFlag(Prefs.userId, "adsFree", true)
        // the next renewed session brings the user's record, before the next launch
        server.server.expireSessions()
        // The session check runs synchronously inside runBlocking, so Prefs.adsFree is already
        // updated when the assertion and the activity launch follow.
        runBlocking { AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java) }
        assertTrue(Prefs.adsFree)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { RegisteredMain.deck(activity).data.isNotEmpty() }
        // waitFor only waits until the deck is non-empty, so these checks read the deck as first
        // filled.
        assertEquals(3, RegisteredMain.deck(activity).data.size)
        assertTrue(RegisteredMain.deck(activity).data.none { it is AdsProject })
    }
}
