/*
 * Binds MonthlyPaywallFragment.presenter for Moxy: its one field binding builds a
 * MonthlyPaywallPresenter, and bind assigns the presenter it is given to the fragment.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.mvp.paywall.monthlypaywall.MonthlyPaywallPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `MonthlyPaywallFragment$$PresentersBinder` : PresenterBinder<MonthlyPaywallFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MonthlyPaywallFragment>> {
        // Capacity 1 matches the single binding added.
        val list = ArrayList<PresenterField<in MonthlyPaywallFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding : PresenterField<MonthlyPaywallFragment>("presenter", null, MonthlyPaywallPresenter::class.java) {

        override fun bind(target: MonthlyPaywallFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes a presenter of another type.
            target.presenter = presenter as MonthlyPaywallPresenter
        }

        override fun providePresenter(target: MonthlyPaywallFragment): MvpPresenter<*> {
            // Takes no input from the fragment, so every presenter built here starts the same.
            return MonthlyPaywallPresenter()
        }
    }
}
