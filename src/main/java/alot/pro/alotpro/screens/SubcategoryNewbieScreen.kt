package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.SubcategoryNewbieFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Stateless screen built through the fragment's create factory.
 */
class SubcategoryNewbieScreen : b() {
    override fun c(): Fragment {
        return SubcategoryNewbieFragment.create()
    }
}
