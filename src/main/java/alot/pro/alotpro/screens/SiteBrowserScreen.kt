package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Opens SmartBrowserFragment with only page id and name, no url.
 */
class SiteBrowserScreen(private val pageId: Long, private val siteName: String) : b() {
    override fun c(): Fragment = SmartBrowserFragment.newInstance(pageId, siteName)
}
