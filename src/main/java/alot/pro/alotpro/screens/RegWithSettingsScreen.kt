package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.RegWithSettingsFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Stateless screen; the fragment factory takes no arguments.
 */
class RegWithSettingsScreen : b() {
    override fun c(): Fragment {
        return RegWithSettingsFragment.newInstance()
    }
}
