package alot.pro.alotpro.account

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.ui.activity.NewIntroActivity
import androidx.appcompat.app.AppCompatActivity
import app.usecase.LogoutUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import alot.pro.alotpro.StandInServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Log out clears the local data and returns to onboarding. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @get:Rule val rule = StandInServer()

    /**
     * The sign-in must succeed on the server, otherwise the test stops before logout is tried.
     */
    @Before fun setUp() { StandInSignIn.openSession(); assertTrue(StandInSignIn.signIn().successFromServer) }

    @Test fun logoutClearsDataAndOpensIntro() {
        assertTrue(Prefs.isLoggedIn)
        // A bare AppCompatActivity is enough as the host, and its shadow records the intent that
        // the use case starts.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // runBlocking waits for the suspend execute, so the checks below see its finished state.
        runBlocking { LogoutUseCase(activity).execute() }
        assertFalse(Prefs.isLoggedIn)
        assertEquals(null, RAMStore.passedSteps)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NewIntroActivity::class.java.name, next.component!!.className)
    }
}
