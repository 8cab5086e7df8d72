/*
 * Moxy view contract that receives the intro items to display.
 */
package alot.pro.alotpro.presentation.views.state

import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem

import moxy.MvpView

interface IntroView : MvpView {

    fun showIntroItems(introItems: List<IntroItem>)
}
