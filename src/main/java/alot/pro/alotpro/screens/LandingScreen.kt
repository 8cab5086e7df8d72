/*
 * Overrides c() of its base b so that every call returns a freshly created SocialAuthFragment.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.SocialAuthFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

class LandingScreen : b() {
    override fun c(): Fragment {
        return SocialAuthFragment.newInstance()
    }
}
