/*
 * Moxy view contract for a settings screen's page, button state and visibility.
 */
package alot.pro.alotpro.presentation.views.state

import moxy.MvpView

interface SettingsView : MvpView {
    fun showPage(leftScrolls: Int)
    fun setButtonEnabled(b: Boolean)
    fun setVisible(b: Boolean)
}
