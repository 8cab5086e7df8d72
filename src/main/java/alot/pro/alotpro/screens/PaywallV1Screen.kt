/*
 * Returns a new PaywallV1Fragment built by its createInstance factory whenever getFragment is
 * called.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.PaywallV1Fragment

import androidx.fragment.app.Fragment

import navigation.Screen

class PaywallV1Screen : Screen() {
    override fun getFragment(): Fragment {
        return PaywallV1Fragment.createInstance()
    }
}
