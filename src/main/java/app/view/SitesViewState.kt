/*
 * Keeps the latest site list, selected sites and loading flag for replay to a newly attached
 * SitesView.
 */
package app.view

import alot.pro.alotpro.enums.Site

class SitesViewState : TaggedViewState<SitesView>(), SitesView {
    override fun showSites(sites: List<Site>) = command("showSites") { it.showSites(sites) }
    override fun showSelectedSites(sites: List<Site>) = command("showSelectedSites") { it.showSelectedSites(sites) }
    override fun setLoading(loading: Boolean) = command("setLoading") { it.setLoading(loading) }
}
