package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.paywall.PaywallV1Fragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Stateless screen; the V1 paywall fragment takes no arguments.
 */
class PaywallV1Screen : b() {
    override fun c(): Fragment {
        return PaywallV1Fragment.newInstance()
    }
}
