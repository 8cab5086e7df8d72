/*
 * Creates a new CategoryNewbieFragment on each getFragment call; the screen carries no arguments.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.CategoryNewbieFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class CategoryNewbieScreen : Screen() {
    override fun getFragment(): Fragment {
        return CategoryNewbieFragment.newInstance()
    }
}
