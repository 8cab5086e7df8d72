/*
 * Returns a new SiteFreelancerFragment from its createInstance factory on each getFragment call;
 * the screen takes no arguments.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.SiteFreelancerFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class SiteFreelancerScreen : Screen() {
    override fun getFragment(): Fragment {
        return SiteFreelancerFragment.createInstance()
    }
}
