/*
 * Lets Moxy attach a presenter to FeedbackPaywallActivity through one presenter field:
 * providePresenter creates a new FeedbackPaywallPresenter with no arguments, and bind stores the
 * presenter it receives in the activity's presenter property.
 */
package alot.pro.alotpro.features.feedbackPaywall.presentation

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `FeedbackPaywallActivity$$PresentersBinder` : PresenterBinder<FeedbackPaywallActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FeedbackPaywallActivity>> {
        val presenters = ArrayList<PresenterField<in FeedbackPaywallActivity>>(1)
        presenters.add(PresenterBinding())
        return presenters
    }

    inner class PresenterBinding : PresenterField<FeedbackPaywallActivity>("presenter", null, FeedbackPaywallPresenter::class.java) {
        override fun bind(activity: FeedbackPaywallActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if it is given anything other than a
            // FeedbackPaywallPresenter.
            activity.presenter = presenter as FeedbackPaywallPresenter
        }

        override fun providePresenter(activity: FeedbackPaywallActivity): MvpPresenter<*> {
            return FeedbackPaywallPresenter()
        }
    }
}
