/*
 * Opens SmartBrowserFragment through its two-argument newInstance, a page id plus site name,
 * without the url that SmartBrowserScreen passes.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.SmartBrowserFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class SiteBrowserScreen(private val pageId: Long, private val siteName: String) : Screen() {
    override fun getFragment(): Fragment = SmartBrowserFragment.newInstance(pageId, siteName)
}
