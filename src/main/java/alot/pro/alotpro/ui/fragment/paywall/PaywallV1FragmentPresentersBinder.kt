/*
 * Moxy binder that tells the library which PaywallV1Fragment field holds a presenter and how to
 * create and inject it.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.mvp.paywall.paywallV1.PaywallV1Presenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PaywallV1Fragment$$PresentersBinder` : PresenterBinder<PaywallV1Fragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PaywallV1Fragment>> {
        val allPresenters = ArrayList<PresenterField<in PaywallV1Fragment>>(1)

        allPresenters.add(PresenterFieldBinding())
        return allPresenters;
    }

    /**
     * The tag "presenter" matches the fragment's field name. bind casts the supplied presenter and
     * assigns it, and providePresenter builds a new one with no arguments.
     */
    inner class PresenterFieldBinding : PresenterField<PaywallV1Fragment>("presenter", null, PaywallV1Presenter::class.java) {
        override fun bind(target: PaywallV1Fragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PaywallV1Presenter
        }

        override fun providePresenter(delegateTarget: PaywallV1Fragment): MvpPresenter<*> {
            return PaywallV1Presenter()
        }
    }
}
