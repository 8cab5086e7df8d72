/*
 * Hands back a LoadingFragment from its create() factory, not a paywall fragment, on every
 * getFragment call.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.LoadingFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class PaywallScreen : Screen() {
    override fun getFragment(): Fragment {
        return LoadingFragment.create()
    }
}
