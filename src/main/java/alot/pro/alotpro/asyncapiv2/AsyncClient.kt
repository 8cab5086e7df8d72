/*
 * Sends API requests over a new TCP socket per call and reads one reply line, which is decrypted
 * and parsed with Gson into the requested response class. Callers use get, which runs on a
 * dedicated dispatcher and, when the session has expired, goes through updateSessionAndGet. That
 * method fetches a new session and copies the user's data into Prefs and RAMStore. It then pushes
 * settings through setSettingsAndGet before retrying the original request. If the server answers
 * NOT_AUTH, registerAnonymousAndGet registers an anonymous user instead and retries. The retry
 * counter and the session stored in Prefs are shared by every call.
 */
package alot.pro.alotpro.asyncapiv2

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReauthSocialEvent
import alot.pro.alotpro.apiV2.events.UpdateFilterWithServerSettings
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.asyncapiv2.request.BaseRequest
import alot.pro.alotpro.asyncapiv2.request.GetSessionRequest
import alot.pro.alotpro.asyncapiv2.request.RegWithSettingsRequest
import alot.pro.alotpro.asyncapiv2.request.RootPacket
import alot.pro.alotpro.asyncapiv2.request.SetSettingsRequest
import alot.pro.alotpro.asyncapiv2.request.StorePurchaseProductRequest
import alot.pro.alotpro.asyncapiv2.response.BaseResponse
import alot.pro.alotpro.asyncapiv2.response.GetSessionResponse
import alot.pro.alotpro.asyncapiv2.response.RegWithSettingsResponse
import alot.pro.alotpro.asyncapiv2.response.SetSettingsResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.Feature
import app.text.AesStringCipher
import app.text.CollectionComparer
import app.text.DeviceInfoProvider
import app.text.LoggingScheduledExecutor
import app.text.SiteListConverter

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Handles raw socket request and response handling.
 */
object AsyncClient {
    /**
     * With a value of 2, one I/O failure triggers a single retry after two seconds, and a second
     * failure ends the chain with a null result.
     */
    private const val MAX_CONNECTION_ATTEMPTS = 2
    /**
     * get runs all of its work, including session refresh and retries, on this dispatcher rather
     * than on the caller's thread.
     */
    val dispatcher = LoggingScheduledExecutor(1, "apiv2dispatcher").asCoroutineDispatcher()
    /**
     * This belongs to the object, not to one request, so every call shares it. I/O errors
     * decrement it, and it is reset after a success or once it reaches zero.
     */
    private var connectionAttempts = MAX_CONNECTION_ATTEMPTS

    internal
    /**
     * Returns null when the exchange fails. Only an IOException leads to a retry; any other
     * Throwable is logged to Crashlytics and ends with null. The session is read before the packet
     * is built, so callers that change it must store the new value in Prefs first.
     */
    fun <T : BaseResponse> call(request: BaseRequest, clazz: Class<T>): T? {
        val session = Prefs.getSession()
        val requestJson = RootPacket.createJsonRequest(request, session)

        var response: T? = null
        val socket = Socket()
        var socketOutput: PrintWriter? = null
        var socketInput: BufferedReader? = null
        try {
            // The address value is split on ":" into a host and a port, so "host:8080" gives host
            // "host" and port 8080. A value without a port throws, and that error is handled by
            // the Throwable branch.
            val host = apiAddress.value.split(":")[0]
            val port = apiAddress.value.split(":")[1].toInt()
            val address = InetSocketAddress(host, port)
            socket.tcpNoDelay = true
            socket.keepAlive = false
            // Purchase requests get a 60-second read timeout and all other requests get 10
            // seconds. Connecting is always limited to 10 seconds.
            socket.soTimeout = if(request is StorePurchaseProductRequest) 60000 else 10000
            socket.connect(address, 10000)

            socketInput = BufferedReader(InputStreamReader(socket.getInputStream()))
            // Autoflush is on, so println sends the request line immediately, before the blocking
            // readLine below.
            socketOutput = PrintWriter(OutputStreamWriter(socket.getOutputStream()), true)
            socketOutput!!.println(requestJson)
            val jsonResponse = socketInput.readLine()
            // the response is encrypted with the session as key
            val decryptedResponse = AesStringCipher.decrypt(session, jsonResponse)
            response = Gson().fromJson(decryptedResponse, clazz)
            // Stores the server time from every parsed response.
            RAMStore.updateTime(response!!.time)
            connectionAttempts = 2
        } catch (e: IOException) {
            // Switches to the next address before retrying, so the retry goes to a different
            // endpoint.
            apiAddress.nextAddress()
            e.printStackTrace()
            connectionAttempts--
            if (connectionAttempts > 0) {
                Thread.sleep(TimeUnit.SECONDS.toMillis(2))
                response = call(request, clazz)
            } else {
                connectionAttempts = MAX_CONNECTION_ATTEMPTS
            }
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().log("AsyncClient" + "Throwable has occurred :: " + Gson().toJson(request))
            FirebaseCrashlytics.getInstance().recordException(t)
            t.printStackTrace()
        } finally {
            // Runs on every path, so the socket and both streams are closed after success, retry
            // or error.
            if (!socket.isClosed) {
                socket.close()
            }
            socketInput?.close()
            socketOutput?.close()
        }
        return response
    }

    /**
     * Read on each access, so the address changed by nextAddress is used on the next attempt.
     */
    private val apiAddress: ApiV2Client.API_ADDRESS
        get() = ApiV2Client.getInstance().apiAddress

    /**
     * Registers with the local categories and enabled sites, stores the returned user and session,
     * and then repeats the original request under that new session.
     */
    private fun <T : BaseResponse> registerAnonymousAndGet(request: BaseRequest, responseClazz: Class<T>): T? {
        val regResponse = call(RegWithSettingsRequest(Prefs.alotCategories, Prefs.enabledSites), RegWithSettingsResponse::class.java)
        if (regResponse == null) {
            return null
        } else if (regResponse.responseCodeEnum !== ResponseCode.OK) {
            val errorText = "AsyncClient : registerAnonymousAndGet bad response :: request = " + request.javaClass.simpleName + ", responseCode = " + regResponse.responseCode + ", " + DeviceInfoProvider.getDeviceInfo()
            FirebaseCrashlytics.getInstance().log("RegisterAnonymousAndGet :: " + errorText)
            TODO("registerAnonymousAndGet UNKNOWN ERROR " + regResponse.responseCode)
        }
        runBlocking {
            // Blocks the dispatcher thread until prices load. The prices come from the
            // monthlyTrial and weekly values of the first feature that has a monthlyTrial.
            BillingProductsHandler.loadPrices(listOfNotNull(regResponse.features.firstOrNull { it.monthlyTrial != null }?.monthlyTrial, regResponse.features.firstOrNull { it.monthlyTrial != null }?.weekly))
        }
        val user = regResponse.user!!
        Prefs.setupPrefsFiltersFromSession(user)
        // A user who was logged in is now anonymous, so the refresh token is dropped and a sticky
        // event asks for a new login.
        if (Prefs.isLoggedIn) {
            Prefs.clearRefreshToken()
            EventBus.getDefault().postSticky(ReauthSocialEvent()) //force relogin
        }
        Prefs.userId = regResponse.user?.id ?: 0
        RAMStore.updateUser(regResponse.user!!)
        // This must come before the call below, because call reads the session from Prefs.
        Prefs.updateSession(regResponse.session ?: "")
        Prefs.markAllIntrosAsSeen()
        Prefs.isUserRegistered = true
        Feature.saveFeaturesDataLocally(regResponse.features)
        return call(request, responseClazz)
    }

    /**
     * A SESSION_EXPIRED reply here goes back to updateSessionAndGet, so the two methods can call
     * each other in turn.
     */
    private fun <T : BaseResponse> setSettingsAndGet(type: SetSettingsRequest.Type = SetSettingsRequest.Type.all, request: BaseRequest, responseClazz: Class<T>): T? {
        val setSettingsResponse = call(SetSettingsRequest(type), SetSettingsResponse::class.java)
        if (setSettingsResponse == null) {
            return null
        }
        return when (setSettingsResponse.responseCodeEnum) {
            ResponseCode.OK -> {
                call(request, responseClazz)
            }
            ResponseCode.SESSION_EXPIRED -> {
                updateSessionAndGet(request, responseClazz)
            }
            else -> {
                TODO("setSettingsAndGet UNKNOWN ERROR " + setSettingsResponse.responseCode)
            }
        }
    }

    internal fun <T : BaseResponse> updateSessionAndGet(request: BaseRequest, responseClazz: Class<T>): T? {
        var response: T? = null
        val sessionResponse = call(GetSessionRequest(), GetSessionResponse::class.java)
        if (sessionResponse == null) {
            return null
        } else if (sessionResponse.responseCodeEnum === ResponseCode.OK) {
            // A refresh token marks a logged-in user, whose profile is copied locally. Without
            // one, only the link access info is updated.
            if (!sessionResponse.refreshToken.isNullOrEmpty()) {
                Prefs.refreshToken = sessionResponse.refreshToken
                ApiV2Client.getInstance().syncFavoritesGetFromServer()
                val user = sessionResponse.user!!
                if (user.emailSubscribed != null) {
                    Prefs.setEmailSubscribed(user.emailSubscribed!!)
                    Prefs.feedbackEmail = user.emailSubscribed!!
                }
                Prefs.setupPrefsFiltersFromSession(sessionResponse.user!!)
                Prefs.currency = user.currency
                RAMStore.updateUser(user)
                // Server filter values replace the local ones only when the server has both
                // categories and sites. Otherwise the local settings are pushed to the server.
                if (user.alotCategories.isNotEmpty() && user.enabledSites.isNotEmpty()) {
                    Prefs.setPositiveKeywords(user.keywords.filter { it.isPositive }.map { it.word })
                    Prefs.setNegativeKeywords(user.keywords.filter { !it.isPositive }.map { it.word })
                    Prefs.setPriceFrom(user.priceFrom)
                    Prefs.setPriceTo(user.priceTo)
                    Prefs.priceFromIncludeEmpty = user.priceFromIncludeEmpty
                    Prefs.superFilterEmailSubscribedActive = user.emailSubscribedActive
                    Prefs.setNotifyFavInWork(user.notifyFavInWork)
                    Prefs.setNotifyFavSubmitted(user.notifyFavSubmitted)
                    Prefs.hoursPeriod = user.hoursProjectAge
                    Prefs.adsFree = user.adsFree
                    // Both sides are compared as name lists, and the sticky event is posted only
                    // if one of them differs.
                    val categoriesChanged = CollectionComparer.differsFrom(Prefs.alotCategories, SiteListConverter.toNames(user.alotCategories))
                    val sitesChanged = CollectionComparer.differsFrom(Prefs.enabledSites, SiteListConverter.toNames(SiteListConverter.parseSites(user.enabledSites)))
                    if (categoriesChanged || sitesChanged) {
                        EventBus.getDefault().postSticky(UpdateFilterWithServerSettings(sessionResponse.user!!))
                    }
                } else {
                    ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
                }
            } else {
                RAMStore.updateLinkAccessInfo(sessionResponse.user!!)
            }
            // The new session is stored before setSettingsAndGet, because its calls read it from
            // Prefs.
            Prefs.updateSession(sessionResponse.session ?: "")
            FreshChatController.sendFreshChatMetaData()
            return setSettingsAndGet(SetSettingsRequest.Type.session, request, responseClazz)
        } else if (sessionResponse.responseCodeEnum === ResponseCode.NOT_AUTH) {
            if (Prefs.isLoggedIn) {
                Prefs.clearRefreshToken()
                EventBus.getDefault().postSticky(ReauthSocialEvent()) //force relogin
            }
            response = registerAnonymousAndGet(request, responseClazz)
        } else {
            // Any other code is reported, and the caller gets null.
            ApiV2Client.getInstance().sendReport(Project(), "updateSessionAndGet UNKNOWN ERROR " + sessionResponse.responseCode + ", request: " + Gson().toJson(request))
            return null
        }
        return response
    }

    suspend fun <T : BaseResponse> get(request: BaseRequest, responseClazz: Class<T>): T? = withContext(dispatcher) {
        val response = call(request, responseClazz)
        // An expired session leads to a refresh and a retry. Any other result, including null, is
        // returned as it is.
        if (response?.responseCode == ResponseCode.SESSION_EXPIRED) {
            updateSessionAndGet(request, responseClazz)
        } else {
            response
        }
    }

}
