/*
 * Drives a site-info view: setSite records the site, reads its disabled flag from Prefs, and shows
 * its SiteInfo from the RAMStore cache, or fetches the list when the cache is empty. Fetches run
 * on the main dispatcher under one SupervisorJob, which onDestroy cancels. The other methods
 * navigate through the app router or save the disabled set. setSite must run first, since the
 * others read siteName.
 */
package alot.pro.alotpro.mvp.smartbrowser

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetSiteInfoRequest
import alot.pro.alotpro.asyncapiv2.response.GetSiteInfoResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.SiteInfo
import app.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import app.views.SiteInfoView
import alot.pro.alotpro.screens.SiteBrowserScreen
import alot.pro.alotpro.screens.SmartBrowserScreen

@InjectViewState
class SiteInfoPresenter : MvpPresenter<SiteInfoView>() {

    private lateinit var siteName: String

    private var siteId: Long = 0

    private var expanded = false

    private var disabled = false

    private val loadJobs = SupervisorJob()

    /**
     * Matches SiteInfo.id against the site name, not the numeric siteId; with no match it returns
     * null and callers show nothing.
     */
    private fun findSiteInfo(siteInfos: ArrayList<SiteInfo>): SiteInfo? {
        return siteInfos.find { it.id == this.siteName }
    }

    fun setSite(siteId: Long, siteName: String, expanded: Boolean) {
        this.siteId = siteId
        this.siteName = siteName
        this.expanded = expanded
        disabled = Prefs.sitesWithDisabledInfos.contains(siteName)
        viewState.updateDisableSiteInfoCheckbox(disabled)
        val siteInfos = RAMStore.siteInfos
        // A null cache means nothing was loaded yet, so only then is a fetch started.
        if (siteInfos == null) {
            loadSiteInfo()
        } else {
            findSiteInfo(siteInfos)?.apply {
                viewState.showSiteInfo(this, expanded)
            }
        }
    }

    fun loadSiteInfo(): Job = GlobalScope.launch(Dispatchers.Main + loadJobs) {
        viewState.hideErrorView()
        viewState.showLoading()
        val response = AsyncClient.get(GetSiteInfoRequest(), GetSiteInfoResponse::class.java)
        // A null response and any non-OK code both end on the error view.
        if (response?.responseCode == ResponseCode.OK) {
            // Fills the shared cache, so later setSite calls skip the fetch.
            RAMStore.siteInfos = response.items
            viewState.hideLoading()
            findSiteInfo(RAMStore.siteInfos!!)?.apply {
                viewState.showSiteInfo(this, expanded)
            }
        } else {
            viewState.hideLoading()
            viewState.showErrorView()
        }
    }

    fun refreshSiteInfo(newTab: Boolean) {
        // True leaves this screen; false replaces it with a fresh SiteBrowserScreen for the same
        // site.
        if (newTab) {
            AppHolder.getInstance().cicerone.router.exit()
        } else {
            AppHolder.getInstance().cicerone.router.replaceScreen(SiteBrowserScreen(siteId, siteName))
        }
    }

    fun submitUrl(url: String) {
        AppHolder.getInstance().cicerone.router.navigateTo(SmartBrowserScreen(siteId, siteName, url))
    }

    fun setDisabled(isDisabled: Boolean) {
        val disabledSites = Prefs.sitesWithDisabledInfos.toMutableSet()
        // The set changes only when the flag really flips, but it is saved in every case.
        if (isDisabled && !disabled) {
            disabledSites.add(siteName)
        } else if (!isDisabled && disabled) {
            disabledSites.remove(siteName)
        }
        Prefs.updateSitesWithDisabledInfo(disabledSites)
        disabled = isDisabled
        viewState.updateDisableSiteInfoCheckbox(isDisabled)
    }

    override fun onDestroy() {
        loadJobs.cancel()
        super.onDestroy()
    }

}
