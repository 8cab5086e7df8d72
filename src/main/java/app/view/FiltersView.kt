/*
 * Moxy view contract that displays a list of intro filter items.
 */
package app.view

import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem

import moxy.MvpView

interface FiltersView  : MvpView {
    fun showFilters(filters:List<IntroItem>)
}
