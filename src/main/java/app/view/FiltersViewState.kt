/*
 * Keeps only the latest showFilters call for a view attached later.
 */
package app.view

import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem

class FiltersViewState : TaggedViewState<FiltersView>(), FiltersView {
    override fun showFilters(filters: List<IntroItem>) = command("showFilters") { it.showFilters(filters) }
}
