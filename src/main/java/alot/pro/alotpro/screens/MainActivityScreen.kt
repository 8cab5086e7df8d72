package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.activity.MainActivity

import android.content.Context
import android.content.Intent

import j.a.a.h.a.b

/**
 * Builds an explicit Intent for MainActivity from the given context.
 */
class MainActivityScreen : b() {
    override fun b(context: Context?): Intent {
        return Intent(context, MainActivity::class.java)
    }
}
