/*
 * Supplies an explicit Intent for MainActivity from the caller's Context, with no extras or flags
 * added here.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.activity.MainActivity

import android.content.Context
import android.content.Intent

import navigation.Screen

class MainActivityScreen : Screen() {
    override fun getActivityIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
    }
}
