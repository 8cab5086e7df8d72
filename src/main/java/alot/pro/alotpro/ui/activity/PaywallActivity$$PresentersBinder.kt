/*
 * Moxy calls getPresenterFields to find out which presenter PaywallActivity needs. Here the single
 * binding creates a fresh PaywallPresenter in providePresenter and assigns it to the activity in
 * bind.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.mvp.paywall.base.PaywallPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

// Binds the injected presenter field of PaywallActivity.
class `PaywallActivity$$PresentersBinder` : PresenterBinder<PaywallActivity>() {
    override fun getPresenterFields(): List<PresenterField<in PaywallActivity>> {
        val presenterBinders: MutableList<PresenterField<in PaywallActivity>> = ArrayList(1)
        presenterBinders.add(PresenterFieldBinding())
        return presenterBinders
    }

    inner class PresenterFieldBinding :
        PresenterField<PaywallActivity>("presenter", null, PaywallPresenter::class.java) {
        override fun bind(target: PaywallActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter made by providePresenter; any other type throws
            // ClassCastException.
            target.presenter = presenter as PaywallPresenter
        }

        override fun providePresenter(delegateTarget: PaywallActivity): MvpPresenter<*> {
            return PaywallPresenter()
        }
    }
}
