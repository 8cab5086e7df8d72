/*
 * Tells Moxy how to fill PaywallV2Fragment's single "presenter" field: providePresenter builds a
 * new PaywallV2Presenter, and bind stores the given presenter into the fragment's lateinit field.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.mvp.paywall.paywallV2.PaywallV2Presenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PaywallV2Fragment$$PresentersBinder` : PresenterBinder<PaywallV2Fragment>() {
    override fun getPresenterFields(): List<PresenterField<in PaywallV2Fragment>> {
        val presenterFields = ArrayList<PresenterField<in PaywallV2Fragment>>(1)
        presenterFields.add(PresenterBinding())
        return presenterFields
    }

    inner class PresenterBinding : PresenterField<PaywallV2Fragment>("presenter", null, PaywallV2Presenter::class.java) {
        override fun bind(target: PaywallV2Fragment, presenter: MvpPresenter<*>) {
            // The cast expects the presenter to be a PaywallV2Presenter, as providePresenter
            // creates, and otherwise throws ClassCastException.
            target.presenter = presenter as PaywallV2Presenter
        }

        override fun providePresenter(target: PaywallV2Fragment): MvpPresenter<*> {
            return PaywallV2Presenter()
        }

    }

}
