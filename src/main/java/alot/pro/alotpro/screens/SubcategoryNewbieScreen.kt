/*
 * Returns a new SubcategoryNewbieFragment from its create() factory whenever getFragment is
 * called; no arguments are held.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.SubcategoryNewbieFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class SubcategoryNewbieScreen : Screen() {
    override fun getFragment(): Fragment {
        return SubcategoryNewbieFragment.create()
    }
}
