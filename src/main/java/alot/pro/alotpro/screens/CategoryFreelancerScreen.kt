/*
 * Builds a new CategoryFreelancerFragment through its newInstance factory whenever getFragment is
 * called; the screen holds no arguments.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.CategoryFreelancerFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class CategoryFreelancerScreen : Screen() {
    override fun getFragment(): Fragment {
        return CategoryFreelancerFragment.newInstance()
    }
}
