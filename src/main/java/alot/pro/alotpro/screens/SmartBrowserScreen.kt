/*
 * Feeds a bookmark id, site name and url, in that order, to the three-argument
 * SmartBrowserFragment.newInstance on each getFragment call.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class SmartBrowserScreen(private var bookmarkId: Long, private var siteName: String, private var url: String) : Screen() {
    override fun getFragment(): Fragment {
        return SmartBrowserFragment.newInstance(bookmarkId, siteName, url)
    }
}
