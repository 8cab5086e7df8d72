package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.GreetingFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * The intro flow opens on GreetingFragment despite the screen name.
 */
class NewIntroScreen : b() {
    override fun c(): Fragment {
        return GreetingFragment.create()
    }
}
