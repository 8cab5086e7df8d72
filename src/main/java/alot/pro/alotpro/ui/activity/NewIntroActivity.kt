package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.AppHolder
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

import j.a.a.h.a.a
import j.a.a.i.c
import j.a.a.i.d

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewIntroActivity : AppCompatActivity() {

    private var fromPush: Boolean = false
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

        Prefs.setIntroFromNotification(fromPush)

        if (Prefs.hasSeenNewIntro) {
            AppHolder.getApp().navigation().d().g(RegWithSettingsScreen())
        } else {
            AppHolder.getApp().navigation().d().g(NewIntroScreen())
        }
    }

    private val transitionListener = object : a(this, R.id.intro_container) {
        @SuppressLint("RtlHardcoded")
        override fun q(
            command: c,
            fragment: Fragment?,
            otherFragment: Fragment?,
            fragmentTransaction: FragmentTransaction
        ) {
            super.q(command, fragment, otherFragment, fragmentTransaction)
            if (Build.VERSION.SDK_INT >= 21 && command is d) {
                fragment?.exitTransition = Slide(Gravity.LEFT)
                fragment?.enterTransition = Slide(Gravity.RIGHT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        val action = intent.extras?.getString("action", "")
        fromPush = action == StartType.OPEN_NEWINTRO_FROM_PUSH.name

        if (savedInstanceState == null) {
            routeIntro(fromPush)
        }
    }

    override fun onPause() {
        super.onPause()
        AppHolder.getApp().navigation().c().b()
    }

    override fun onResume() {
        super.onResume()
        AppHolder.getApp().navigation().c().a(transitionListener)
    }
}
