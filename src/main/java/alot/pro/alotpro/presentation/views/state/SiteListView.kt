/*
 * Moxy view contract that shows all sites and favorite sites through separate calls, plus a
 * loading flag.
 */
package alot.pro.alotpro.presentation.views.state

import alot.pro.alotpro.enums.Site

import moxy.MvpView

// region SiteListView
interface SiteListView : MvpView {
    fun showSites(sites: List<Site>)
    fun showFavoriteSites(sites: List<Site>)
    fun showLoading(loading: Boolean)
}
// endregion
