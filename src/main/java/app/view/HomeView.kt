/*
 * Moxy view contract for the home screen's category list, with progress, retry, empty and offline
 * states.
 */
package app.view

import alot.pro.alotpro.model.AlotCategory

import moxy.MvpView

interface HomeView : MvpView {
    fun showEmpty()
    fun hideProgress()
    fun showProgress()
    fun showRetry()
    fun hideRetry()
    fun showItems(items: List<AlotCategory>)
    fun showOffline()


}
