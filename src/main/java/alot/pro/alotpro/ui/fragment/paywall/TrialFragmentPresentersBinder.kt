/*
 * Connects a TrialPresenter to a TrialFragment through Moxy's binder contract: the binder reports
 * one presenter field, which creates a new TrialPresenter on request and stores it in the
 * fragment's presenter property.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.mvp.paywall.trial.TrialPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `TrialFragment$$PresentersBinder` : PresenterBinder<TrialFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in TrialFragment>> {
        val presenters = ArrayList<PresenterField<in TrialFragment>>(1)
        presenters.add(PresenterBinding())
        return presenters
    }

    inner class PresenterBinding : PresenterField<TrialFragment>("presenter", null, TrialPresenter::class.java)
    {
        override fun providePresenter(delegateView: TrialFragment): MvpPresenter<*> {
            return TrialPresenter()
        }

        override fun bind(delegateView: TrialFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field only ever provides TrialPresenter instances; any
            // other presenter type would throw ClassCastException here.
            delegateView.presenter = presenter as TrialPresenter
        }
    }
}
