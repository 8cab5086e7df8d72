/*
 * Moxy view contract for showing available and selected sites plus a loading state.
 */
package app.view

import alot.pro.alotpro.enums.Site

import moxy.MvpView

interface SitesView : MvpView {
    fun showSites(sites: List<Site>)
    fun showSelectedSites(sites: List<Site>)
    fun setLoading(loading:Boolean)
}
