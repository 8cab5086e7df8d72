/*
 * Drives a site info screen, switching between loading, error and content views and setting a
 * checkbox's disabled state.
 */
package app.views

import alot.pro.alotpro.model.SiteInfo
import moxy.MvpView

interface SiteInfoView : MvpView {
    fun hideErrorView()
    fun updateDisableSiteInfoCheckbox(disabled: Boolean)
    fun showErrorView()
    fun showLoading()
    fun showSiteInfo(siteInfo: SiteInfo, isLoading: Boolean)
    fun hideLoading()
}
