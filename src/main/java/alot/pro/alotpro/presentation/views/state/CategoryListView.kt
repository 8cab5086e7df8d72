/*
 * Moxy view contract that lets a presenter move a category list screen between loading, content,
 * error and empty states.
 */
package alot.pro.alotpro.presentation.views.state

import alot.pro.alotpro.model.AlotCategory

import moxy.MvpView

// region CategoryListView
interface CategoryListView : MvpView {
    fun showCategories(categories: List<AlotCategory>)
    fun showLoading()
    fun hideLoading()
    fun hideContent()
    fun showError()
    fun showEmpty()
    fun hideEmpty()
}
// endregion
