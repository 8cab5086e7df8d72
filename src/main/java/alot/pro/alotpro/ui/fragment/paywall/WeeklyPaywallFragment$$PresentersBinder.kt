package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.mvp.paywall.weeklypaywall.WeeklyPaywallPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `WeeklyPaywallFragment$$PresentersBinder` : PresenterBinder<WeeklyPaywallFragment>() {
    override fun getPresenterFields(): List<PresenterField<in WeeklyPaywallFragment>> {
        return ArrayList<PresenterField<in WeeklyPaywallFragment>>(1).apply {
            add(PresenterFieldBinding())
        }
    }

    inner class PresenterFieldBinding : PresenterField<WeeklyPaywallFragment>(
            "presenter",
            null,
            WeeklyPaywallPresenter::class.java
    ) {
        override fun bind(target: WeeklyPaywallFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as WeeklyPaywallPresenter
        }

        override fun providePresenter(target: WeeklyPaywallFragment): MvpPresenter<*> {
            return WeeklyPaywallPresenter()
        }
    }
}
