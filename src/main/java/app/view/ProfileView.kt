/*
 * Moxy view contract for toggling a welcome block and reporting no network.
 */
package app.view

import moxy.MvpView

interface ProfileView : MvpView {
    fun showWelcome()
    fun showNoNetwork()
    fun hideWelcome()

}
