/*
 * Hosts the intro flow in the intro_container layout and picks its first screen through the app's
 * shared cicerone router: users who have already seen the new intro go to the
 * registration-with-settings screen, and others go to the intro screen. The launch intent's action
 * decides whether the flow is marked as opened from a push. Site info is fetched once in the
 * background into RAMStore while routing goes ahead. The custom navigator is attached only between
 * onResume and onPause.
 */
package alot.pro.alotpro.ui.activity

import app.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetSiteInfoRequest
import alot.pro.alotpro.asyncapiv2.response.GetSiteInfoResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StartType
import alot.pro.alotpro.screens.NewIntroScreen
import alot.pro.alotpro.screens.RegWithSettingsScreen

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import navigation.Command
import navigation.FragmentNavigator
import navigation.Forward

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewIntroActivity : AppCompatActivity() {

    private var fromPush: Boolean = false
    /**
     * Skips the request when RAMStore already holds site infos. A null response or a non-OK code
     * leaves the store empty, so a later call fetches again.
     */
    private fun loadSiteInfos() = GlobalScope.launch(Dispatchers.Main) {
        if (RAMStore.siteInfos != null) return@launch

        val request = GetSiteInfoRequest()
        val response =
            AsyncClient.get(request, GetSiteInfoResponse::class.java) as GetSiteInfoResponse?
        if (response != null && response.responseCode == ResponseCode.OK) {
            RAMStore.siteInfos = response.items
        }
    }

    private fun routeIntro(fromPush: Boolean) {
        this.loadSiteInfos()

        // Saved before routing so the chosen screen can read it.
        Prefs.introFromNotification = fromPush

        if (Prefs.hasSeenNewIntro) {
            AppHolder.getApp().cicerone.router.replaceScreen(RegWithSettingsScreen())
        } else {
            AppHolder.getApp().cicerone.router.replaceScreen(NewIntroScreen())
        }
    }

    private val transitionListener = object : FragmentNavigator(this, R.id.intro_container) {
        @SuppressLint("RtlHardcoded")
        override fun setupFragmentTransaction(
            command: Command,
            fragment: Fragment?,
            otherFragment: Fragment?,
            fragmentTransaction: FragmentTransaction
        ) {
            super.setupFragmentTransaction(command, fragment, otherFragment, fragmentTransaction)
            // Slide transitions need API 21, and only Forward commands get them. The new fragment
            // enters from the right and later exits to the left.
            if (Build.VERSION.SDK_INT >= 21 && command is Forward) {
                fragment?.exitTransition = Slide(Gravity.LEFT)
                fragment?.enterTransition = Slide(Gravity.RIGHT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        // A missing extras bundle or action gives null or an empty string, so fromPush stays
        // false.
        val action = intent.extras?.getString("action", "")
        fromPush = action == StartType.OPEN_NEWINTRO_FROM_PUSH.name

        // Routing runs only on first creation, so a recreated activity keeps the fragments it
        // restores.
        if (savedInstanceState == null) {
            routeIntro(fromPush)
        }
    }

    override fun onPause() {
        super.onPause()
        AppHolder.getApp().cicerone.navigatorHolder.removeNavigator()
    }

    override fun onResume() {
        super.onResume()
        AppHolder.getApp().cicerone.navigatorHolder.setNavigator(transitionListener)
    }
}
