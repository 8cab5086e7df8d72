/*
 * Returns a new SubcategoryFreelancerFragment from its create() factory whenever getFragment is
 * called; no arguments are held.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.SubcategoryFreelancerFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class SubcategoryFreelancerScreen : Screen() {
    override fun getFragment(): Fragment {
        return SubcategoryFreelancerFragment.create()
    }
}
