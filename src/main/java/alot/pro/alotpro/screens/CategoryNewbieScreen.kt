package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.CategoryNewbieFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * This fragment is built through createFragment rather than newInstance.
 */
class CategoryNewbieScreen : b() {
    override fun c(): Fragment {
        return CategoryNewbieFragment.createFragment()
    }
}
