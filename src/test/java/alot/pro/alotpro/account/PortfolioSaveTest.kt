package alot.pro.alotpro.account

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.mvp.portfolio.user.Gender
import alot.pro.alotpro.ui.activity.PortfolioEditActivity
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.TextView
import app.ResourceIds
import com.google.android.material.textfield.TextInputLayout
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

/** The portfolio editor saves name, city, gender and bio to the stand-in and shows them again; a bad e-mail is refused. */
@RunWith(RobolectricTestRunner::class)
class PortfolioSaveTest {
    @get:Rule val rule = StandInServer()

    /**
     * Builds the editor and runs main-looper work up to one second ahead, so its fields are loaded
     * before the test reads or overwrites them.
     */
    private fun open() = Robolectric.buildActivity(PortfolioEditActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun PortfolioEditActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun savesProfileShowsItAgainRefusesBadEmail() {
        StandInSignIn.openSession()
        assertTrue(StandInSignIn.signIn().successFromServer)
        val editor = open()
        editor.findViewById<TextView>(ResourceIds.firstNameInput).text = "Ivan"
        editor.findViewById<TextView>(ResourceIds.cityInput).text = "Kazan"
        editor.findViewById<TextView>(ResourceIds.addressInput).text = "Backend developer"
        editor.findViewById<AutoCompleteTextView>(ResourceIds.genderInput).setText(Gender.MALE.title, false)
        editor.findViewById<TextView>(ResourceIds.emailInput).text = "ivan@example.org"
        editor.findViewById<TextView>(ResourceIds.saveButton).performClick()
        val user = { JsonParser.parseString(rule.server.userJson(Prefs.userId)).asJsonObject }
        waitFor { user().get("city")?.asString == "Kazan" }
        assertEquals("Kazan", user().get("city")?.asString)
        assertEquals("MALE", user().get("gender")?.asString)
        assertEquals("Backend developer", user().get("bio")?.asString)

        // a new editor (as after a restart) shows the stored values
        val again = open()
        assertEquals("Ivan", again.text(ResourceIds.firstNameInput))
        assertEquals("Kazan", again.text(ResourceIds.cityInput))
        assertEquals("Backend developer", again.text(ResourceIds.addressInput))
        assertEquals(Gender.MALE.title, again.text(ResourceIds.genderInput))

        again.findViewById<TextView>(ResourceIds.emailInput).text = "not-an-address"
        again.findViewById<TextView>(ResourceIds.saveButton).performClick()
        val emailLayout = again.findViewById<TextInputLayout>(ResourceIds.emailLayout)
        waitFor { emailLayout.isErrorEnabled }
        assertTrue(emailLayout.isErrorEnabled)
        // The refused save must not overwrite the valid address that the first save stored.
        assertEquals("ivan@example.org", user().get("email")?.asString)
    }
}
