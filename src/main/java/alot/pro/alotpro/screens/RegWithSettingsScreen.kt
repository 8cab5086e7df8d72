/*
 * Returns a new RegWithSettingsFragment from its createInstance factory on each getFragment call,
 * carrying no arguments.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.RegWithSettingsFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class RegWithSettingsScreen : Screen() {
    override fun getFragment(): Fragment {
        return RegWithSettingsFragment.createInstance()
    }
}
