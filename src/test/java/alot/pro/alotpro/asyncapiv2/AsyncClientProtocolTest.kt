package alot.pro.alotpro.asyncapiv2

import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.GetCurrencyRates
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.GetCurrencyRatesResponse
import alot.pro.alotpro.apiV2.runnable.GetSessionRunnable
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.request.GetNewRequest
import alot.pro.alotpro.asyncapiv2.request.GetPassedStepsRequest
import alot.pro.alotpro.asyncapiv2.request.GetSiteInfoRequest
import alot.pro.alotpro.asyncapiv2.request.RootPacket
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.asyncapiv2.response.GetNewResponse
import alot.pro.alotpro.asyncapiv2.response.GetPassedStepsResponse
import alot.pro.alotpro.asyncapiv2.response.GetSiteInfoResponse
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step
import app.text.AesStringCipher
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own clients (AsyncClient api2, ApiV2Client api1) against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class AsyncClientProtocolTest {
    @get:Rule val server = StandInServer()

    @Before
    fun signedOut() {
        // An empty session and user id 0 send the first AsyncClient request down the registration
        // path described on register.
        Prefs.updateSession("")
        Prefs.refreshToken = null
        Prefs.userId = 0
        Prefs.lastProjectId = 0
        Prefs.updateEnabledSites(setOf("flru", "kworkru"))
        Prefs.updateAlotCategories(setOf("WEB", "SEO"))
    }

    /** No session: SESSION_EXPIRED, getSession NOT_AUTH, then AsyncClient registers anonymously and replays. */
    private fun register(): CheckSessionResponse =
        runBlocking { AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java) }!!

    @Test
    fun anonymousRegistrationCreatesUserAndSession() {
        // The zero count shows the server holds no users when the test begins, so the count of 1
        // below is this registration alone.
        assertEquals(0, server.server.userCount())
        val response = register()
        assertEquals(ResponseCode.OK, response.responseCode)
        assertEquals(1, server.server.userCount())
        assertTrue(Prefs.getSession().length >= 15)
        assertEquals(response.user!!.id, Prefs.userId)
        // The new user's enabled sites equal the set stored in signedOut.
        assertEquals(setOf("flru", "kworkru"), response.user!!.enabledSites.toSet())
    }

    @Test
    fun encryptedRequestRoundTripsOnBothClients() {
        register()
        val session = Prefs.getSession()
        // The packet's p field holds the request encrypted with the session string. The action
        // name is absent from it in plain form, yet decrypting with AesStringCipher and the same
        // session reveals it.
        val p = JsonParser.parseString(RootPacket.createJsonRequest(GetSiteInfoRequest(), session)).asJsonObject.get("p").asString
        assertFalse(p.contains("getSitesInfo"))
        assertTrue(AesStringCipher.decrypt(session, p).contains("\"action\":\"getSitesInfo\""))

        val sites = runBlocking { AsyncClient.get(GetSiteInfoRequest(), GetSiteInfoResponse::class.java) }!!
        assertEquals(ResponseCode.OK, sites.responseCode)
        assertTrue(sites.items.any { it.id == "flru" })

        // ApiV2Client carries the response code as a number, compared against the enum's ordinal,
        // while AsyncClient gives the enum itself.
        val rates = ApiV2Client.getInstance().sendAndWait(Request.createJsonRequest(GetCurrencyRates()), GetCurrencyRatesResponse::class.java)!!
        assertEquals(ResponseCode.OK.ordinal, rates.responseCode)
        assertTrue(rates.items.isNotEmpty())
    }

    @Test
    fun expiredSessionIsRenewedAndRequestReplayed() {
        val user = register().user!!
        val oldSession = Prefs.getSession()
        server.server.expireSessions()

        // api2: SESSION_EXPIRED -> getSession -> the request again, for the same user
        val step = runBlocking { AsyncClient.get(StepPassedRequest(Step.readWiki, false), StepPassedResponse::class.java) }!!
        assertEquals(ResponseCode.OK, step.responseCode)
        // A new session was issued. The readWiki step read back afterwards and the unchanged user
        // id show that the replayed request ran for the existing user.
        assertNotEquals(oldSession, Prefs.getSession())
        val steps = runBlocking { AsyncClient.get(GetPassedStepsRequest(), GetPassedStepsResponse::class.java) }!!
        assertEquals(listOf(Step.readWiki), steps.items)
        assertEquals(user.id, Prefs.userId)

        // api1: GetSessionRunnable renews it the same way
        server.server.expireSessions()
        val before = Prefs.getSession()
        GetSessionRunnable().run()
        assertNotEquals(before, Prefs.getSession())
        // Still one user after both renewals, so renewal on either client did not register another
        // account.
        assertEquals(1, server.server.userCount())
    }

    @Test
    fun getNewReturnsOnlyTheUsersSitesAndCategories() {
        register()
        val response = runBlocking { AsyncClient.get(GetNewRequest(), GetNewResponse::class.java) }!!
        assertEquals(ResponseCode.OK, response.responseCode)
        assertTrue(response.items.isNotEmpty())
        for (project in response.items) {
            assertTrue(project.site.name in setOf("flru", "kworkru"))
            assertTrue(project.alotCategories.any { it in setOf("WEB", "SEO") })
        }
        // Setting lastProjectId to the highest internalId returned makes the next GetNew come back
        // empty, so only projects after that id are sent.
        Prefs.lastProjectId = response.items.maxOf { it.internalId }
        assertTrue(runBlocking { AsyncClient.get(GetNewRequest(), GetNewResponse::class.java) }!!.items.isEmpty())
    }
}
