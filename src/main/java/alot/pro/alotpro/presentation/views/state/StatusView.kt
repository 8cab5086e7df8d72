/*
 * Moxy view contract with three calls for progress, failure and success.
 */
package alot.pro.alotpro.presentation.views.state

import moxy.MvpView

interface StatusView : MvpView {
    fun showProgress()
    fun showFailure()
    fun showSuccess()
}
