/*
 * Returns a new PaywallV3Fragment built by its newInstance factory whenever getFragment is called.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.PaywallV3Fragment

import androidx.fragment.app.Fragment

import navigation.Screen

class PaywallV3Screen : Screen() {
    override fun getFragment(): Fragment {
        return PaywallV3Fragment.newInstance()
    }
}
