/*
 * Moxy view contract for showing categories and their subcategories, with a single loading flag.
 */
package alot.pro.alotpro.presentation.views.state

import alot.pro.alotpro.model.AlotCategory

import moxy.MvpView

// region CategoryView
interface CategoryView : MvpView {
    fun showCategories(categories: List<AlotCategory>)
    fun showSubcategories(subcategories: List<AlotCategory>)
    fun showLoading(loading: Boolean)
}
// endregion
