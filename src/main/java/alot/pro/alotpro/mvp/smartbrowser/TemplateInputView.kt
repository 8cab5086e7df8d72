/*
 * Moxy view contract for a template input form, covering progress, locking the inputs, the save
 * result and a retry prompt.
 */
package alot.pro.alotpro.mvp.smartbrowser

import moxy.MvpView

interface TemplateInputView : MvpView {
    fun showProgress()

    fun hideProgress()

    fun disableInputs()

    fun showSaveError()

    fun showSaveSuccess(isNew: Boolean)

    fun showRetryMessage()
}
