package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.CategoryFreelancerFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Stateless screen; the fragment factory takes no arguments.
 */
class CategoryFreelancerScreen : b() {
    override fun c(): Fragment {
        return CategoryFreelancerFragment.newInstance()
    }
}
