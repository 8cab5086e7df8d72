/*
 * Returns a new WeeklyPaywallFragment from its newInstance factory on every getFragment call.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.WeeklyPaywallFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class WeeklyPaywallScreen: Screen() {
    override fun getFragment(): Fragment = WeeklyPaywallFragment.newInstance()
}
