package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.NotificationFreelancerFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * enabled is false when the caller leaves it out.
 */
class NotificationFreelancerScreen(private val enabled: Boolean = false) : b() {
    override fun c(): Fragment {
        return NotificationFreelancerFragment.newInstance(enabled)
    }
}
