package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.MonthlyPaywallFragment

import androidx.fragment.app.Fragment

import navigation.Screen

/**
 * Stateless screen built through the fragment's newInstance factory.
 */
class MonthlyPaywallScreen: Screen() {
    override fun getFragment(): Fragment = MonthlyPaywallFragment.newInstance()
}
