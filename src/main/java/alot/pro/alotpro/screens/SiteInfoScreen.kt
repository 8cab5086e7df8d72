/*
 * Hands a site id, its name and a highlighted flag to SiteInfoFragment.newInstance; highlighted
 * stays false unless the caller sets it.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.SiteInfoFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class SiteInfoScreen(
        private val siteId: Long,
        private val siteName: String,
        private val highlighted: Boolean = false
) : Screen() {
    override fun getFragment(): Fragment = SiteInfoFragment.newInstance(siteId, siteName, highlighted)
}
