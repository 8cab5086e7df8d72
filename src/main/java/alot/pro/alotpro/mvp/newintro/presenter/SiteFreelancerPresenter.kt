/*
 * Keeps the site list for the intro's site-selection screen and an allSelected flag that follows
 * the sites' checked flags. A notification-started intro gets the full list on its first load
 * only; otherwise the intro list is used. The toggle switches between all sites and free sites
 * only, and saveEnabledSites writes the checked names to the intro prefs.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateSiteList
import alot.pro.alotpro.data.generateSiteListIntro
import alot.pro.alotpro.enums.Site
import app.view.SitesView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class SiteFreelancerPresenter : MvpPresenter<SitesView>() {

    private var sites: List<Site> = emptyList()
    private var allSelected = false
    private var firstLoad = true

    /**
     * Checked sites are shown first, because false sorts before true.
     */
    fun loadSites() {
        val isIntroFromNotification = Prefs.introFromNotification
        if (isIntroFromNotification && firstLoad) {
            firstLoad = false
            sites = generateSiteList()
        } else {
            sites = generateSiteListIntro()
        }
        // all on an empty list is true, so no sites counts as all selected.
        allSelected = collectCheckedStates().all { it }
        viewState.showSites(sites.sortedBy { !it.checked }.toList())
        viewState.setLoading(allSelected)
    }

    fun refreshSelectAllState() {
        allSelected = !collectCheckedStates().contains(false)
        viewState.setLoading(allSelected)
    }

    /**
     * Switches on the stored flag without recomputing it. With three sites, one of them paid,
     * free-only leaves two checked and the flag false.
     */
    fun toggleSelectAll() {
        if (allSelected) {
            selectFreeSitesOnly()
        } else {
            selectAllSites()
        }
        allSelected = !allSelected
        viewState.setLoading(allSelected)
    }

    fun saveEnabledSites() {
        val enabled = sites.filter { it.checked }
        // When none are checked, every site is checked and saved, so the saved set is empty only
        // if there are no sites.
        if (enabled.isEmpty()) {
            sites.onEach { it.checked = true }
            Prefs.updateEnabledSitesIntro(sites.map { it.name }.toSet())
        } else {
            Prefs.updateEnabledSitesIntro(enabled.map { it.name }.toSet())
        }
    }

    /**
     * Shown in the current order, while free-only re-sorts checked sites first.
     */
    private fun selectAllSites() {
        sites.onEach { it.checked = true }
        viewState.showSelectedSites(sites)
    }

    private fun selectFreeSitesOnly() {
        sites.onEach { it.checked = !it.pay }
        viewState.showSelectedSites(sites.sortedBy { !it.checked })
    }

    private fun collectCheckedStates(): List<Boolean> {
        val result = mutableListOf<Boolean>()
        sites.forEach { result.add(it.checked) }
        return result
    }

}
