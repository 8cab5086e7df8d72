package alot.pro.alotpro.account

import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.feed.ProfileFragment
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Opens a session on the stand-in server (StandInServer rule) and signs in with the VK stand-in's made-up account. */
object StandInSignIn {
    fun openSession() {
        Prefs.updateSession("")
        Prefs.refreshToken = null
        Prefs.userId = 0
        // the filter chosen in onboarding; MainActivity opens the intro without one
        Prefs.updateEnabledSites(setOf("flru", "kworkru"))
        Prefs.updateAlotCategories(setOf("WEB", "SEO"))
        // a first request registers an anonymous user and opens a session, as at app start
        runBlocking { AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java) }
    }

    fun signIn(token: String = ob.d_2.DEFAULT_TOKEN): AuthSocialFinished {
        val latch = CountDownLatch(1)
        var result: AuthSocialFinished? = null
        val subscriber = object {
            @Subscribe(threadMode = ThreadMode.POSTING)
            fun on(event: AuthSocialFinished) { result = event; latch.countDown() }
        }
        EventBus.getDefault().register(subscriber)
        ApiV2Client.getInstance().authSocial(SocialClientCredentials(token, SocialType.vk))
        latch.await(10, TimeUnit.SECONDS)
        EventBus.getDefault().unregister(subscriber)
        return result!!
    }

    /** Signs in, starts the main screen and opens its profile tab until the bonus tasks are listed. */
    fun openProfile(): MainActivity {
        openSession()
        assertTrue(signIn().successFromServer)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RegisteredMain.idle()
        RegisteredMain.idle()
        activity.navigation.selectTab(2)
        RegisteredMain.idle()
        RegisteredMain.waitFor { (bonusList(activity).adapter as ProfileBonusAdapter).data.isNotEmpty() }
        return activity
    }

    fun bonusList(activity: MainActivity): RecyclerView = activity.supportFragmentManager.fragments
        .filterIsInstance<ProfileFragment>().first().requireView().findViewById(ResourceIds.bonusRecyclerView)
}
