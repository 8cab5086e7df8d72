package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.SiteInfoFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * highlighted defaults to false; all three values pass through in order.
 */
class SiteInfoScreen(
        private val siteId: Long,
        private val siteName: String,
        private val highlighted: Boolean = false
) : b() {
    override fun c(): Fragment = SiteInfoFragment.newInstance(siteId, siteName, highlighted)
}
