/*
 * Connects the fragment's presenter property to Moxy. The binder reports a single field binding.
 * Moxy gets a new NotificationsFreelancerPresenter from that binding and passes it back to be
 * stored on the fragment.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.mvp.newintro.presenter.NotificationsFreelancerPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `NotificationFreelancerFragment$$PresentersBinder` :
    PresenterBinder<NotificationFreelancerFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in NotificationFreelancerFragment>> =
        ArrayList<PresenterField<in NotificationFreelancerFragment>>(1).apply {
            add(NotificationFreelancerPresenterBinding())
        }

    class NotificationFreelancerPresenterBinding : PresenterField<NotificationFreelancerFragment>(
        "presenter",
        null,
        NotificationsFreelancerPresenter::class.java
    ) {

        override fun bind(
            target: NotificationFreelancerFragment,
            presenter: MvpPresenter<*>
        ) {
            // The unchecked cast throws ClassCastException if any presenter type other than
            // NotificationsFreelancerPresenter arrives here.
            target.presenter = presenter as NotificationsFreelancerPresenter
        }

        override fun providePresenter(delegateTag: NotificationFreelancerFragment):
            MvpPresenter<*> {

            // The fragment argument is ignored. Every call builds a fresh presenter.
            return NotificationsFreelancerPresenter()
        }
    }
}
