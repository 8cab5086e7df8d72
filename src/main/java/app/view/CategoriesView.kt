/*
 * Moxy view contract for showing all or filtered categories and toggling a loading state.
 */
package app.view

import alot.pro.alotpro.model.AlotCategory

import moxy.MvpView

interface CategoriesView : MvpView {
    fun showCategories(categories: List<AlotCategory>)
    fun setLoading(loading:Boolean)
    fun showFilteredCategories(categories: List<AlotCategory>)
}
