package app.view

import app.item.SubcategoryItem

import moxy.MvpView

/**
 * Filters screen contract, fed a list of subcategory items.
 */
interface FiltersView  : MvpView {
    fun showFilters(filters:List<SubcategoryItem>)
}
