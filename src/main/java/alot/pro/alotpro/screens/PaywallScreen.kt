package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.LoadingFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Opens LoadingFragment, not one of the paywall variant fragments directly.
 */
class PaywallScreen : b() {
    override fun c(): Fragment {
        return LoadingFragment.newInstance()
    }
}
