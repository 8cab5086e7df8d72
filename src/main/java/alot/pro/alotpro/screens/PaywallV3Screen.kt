package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.PaywallV3Fragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Stateless screen; the V3 paywall fragment takes no arguments.
 */
class PaywallV3Screen : b() {
    override fun c(): Fragment {
        return PaywallV3Fragment.newInstance()
    }
}
