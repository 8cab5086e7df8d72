/*
 * Checks session recovery in two stages against the StandInServer rule's server. First, after
 * sign-in, the server forgets its sessions, and a session check still returns the same user id
 * while the user stays logged in. Then the refresh token is replaced by one the server does not
 * know and the sessions are forgotten again. The same check now leaves the user logged out, with a
 * SocialAuthDialog among the fragments of an open SettingsActivity.
 */
package alot.pro.alotpro.account

import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.SettingsActivity
import android.os.Looper
import dialogs.SocialAuthDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A lost session is renewed through the refresh token; an unknown token reopens the sign-in dialog. */
@RunWith(RobolectricTestRunner::class)
class ReauthTest {
    @get:Rule val rule = StandInServer()

    private fun check() = runBlocking { AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java) }

    @Test fun refreshTokenRenewsSessionUnknownTokenAsksSignIn() {
        StandInSignIn.openSession()
        assertTrue(StandInSignIn.signIn().successFromServer)
        val userId = Prefs.userId

        rule.server.forgetSessions()
        assertEquals(userId, check()!!.user!!.id)
        assertTrue(Prefs.isLoggedIn)

        // The settings screen must exist before the failing check, because the assertion looks for
        // the sign-in dialog in this activity's fragment manager.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        Prefs.refreshToken = "unknown-token"
        rule.server.forgetSessions()
        check()
        // Runs the work queued on the main thread by the failed check, so the logout and the
        // dialog are in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Prefs.isLoggedIn)
        assertTrue(activity.supportFragmentManager.fragments.any { it is SocialAuthDialog })
    }
}
