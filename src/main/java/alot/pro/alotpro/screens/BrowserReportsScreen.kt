package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.BrowserReportsFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * reportId is handed straight to the fragment and is not checked here.
 */
class BrowserReportsScreen(private val reportId: Long) : b() {
    override fun c(): Fragment = BrowserReportsFragment.newInstance(reportId)
}
