package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.WeeklyPaywallFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Stateless screen built through the fragment's create factory.
 */
class WeeklyPaywallScreen: b() {
    override fun c(): Fragment = WeeklyPaywallFragment.create()
}
