/*
 * Moxy view contract for a site info panel, covering the no-sites placeholder, the loading
 * indicator, site details and the saved or favorite flag.
 */
package alot.pro.alotpro.mvp.smartbrowser

import alot.pro.alotpro.model.SiteInfo
import moxy.MvpView

interface SiteInfoView : MvpView {

    fun showNoSites()

    fun hideNoSites()

    fun showSiteLoading()

    fun hideSiteLoading()

    fun showSiteInfo(info: SiteInfo, isSaved: Boolean)

    fun setFavorite(isSaved: Boolean)
}
