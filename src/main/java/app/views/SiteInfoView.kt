package app.views

import alot.pro.alotpro.model.SiteInfo
import moxy.MvpView

interface SiteInfoView : MvpView {
    fun openSite()
    fun setBusy(enabled: Boolean)
    fun hideLoading()
    fun showNoSite()
    /**
     * Data and loading flag arrive in one command, so both are restored together.
     */
    fun showSiteInfo(siteInfo: SiteInfo, isLoading: Boolean)
    fun showLoading()
}
