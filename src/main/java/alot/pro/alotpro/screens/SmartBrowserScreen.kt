package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * Same fragment as SiteBrowserScreen, but this overload also receives the url.
 */
class SmartBrowserScreen(private var bookmarkId: Long, private var siteName: String, private var url: String) : b() {
    override fun c(): Fragment {
        return SmartBrowserFragment.newInstance(bookmarkId, siteName, url)
    }
}
