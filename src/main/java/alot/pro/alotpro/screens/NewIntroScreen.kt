/*
 * Returns a new GreetingFragment, made by its create() factory, on every getFragment call.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.newintro.GreetingFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class NewIntroScreen : Screen() {
    override fun getFragment(): Fragment {
        return GreetingFragment.create()
    }
}
