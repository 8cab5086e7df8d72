package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.SubcategoryFreelancerFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Stateless screen built through the fragment's create factory.
 */
class SubcategoryFreelancerScreen : b() {
    override fun c(): Fragment {
        return SubcategoryFreelancerFragment.create()
    }
}
