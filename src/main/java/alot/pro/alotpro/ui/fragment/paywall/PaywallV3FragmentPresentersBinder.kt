package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.mvp.paywall.paywallV3.PaywallV3Presenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PaywallV3Fragment$$PresentersBinder` : PresenterBinder<PaywallV3Fragment>() {
    override fun getPresenterFields(): List<PresenterField<in PaywallV3Fragment>> {
        val listAdapter = ArrayList<PresenterField<in PaywallV3Fragment>>(1)
        listAdapter.add(PresenterFieldBinder())
        return listAdapter
    }

    inner class PresenterFieldBinder : PresenterField<PaywallV3Fragment>(
        "presenter",
        null,
        PaywallV3Presenter::class.java
    ) {
        override fun bind(fragment: PaywallV3Fragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as PaywallV3Presenter
        }

        override fun providePresenter(fragment: PaywallV3Fragment): MvpPresenter<*> {
            return PaywallV3Presenter()
        }
    }
}
