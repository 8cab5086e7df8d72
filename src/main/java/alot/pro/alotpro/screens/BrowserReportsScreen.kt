/*
 * Wraps a report id and builds a fresh BrowserReportsFragment from it on every getFragment call.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.BrowserReportsFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class BrowserReportsScreen(private val reportId: Long) : Screen() {
    override fun getFragment(): Fragment = BrowserReportsFragment.newInstance(reportId)
}
