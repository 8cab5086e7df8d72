/*
 * Carries an enabled flag, false unless given, into NotificationFreelancerFragment.newInstance
 * each time the fragment is requested.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.NotificationFreelancerFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class NotificationFreelancerScreen(private val enabled: Boolean = false) : Screen() {
    override fun getFragment(): Fragment {
        return NotificationFreelancerFragment.newInstance(enabled)
    }
}
