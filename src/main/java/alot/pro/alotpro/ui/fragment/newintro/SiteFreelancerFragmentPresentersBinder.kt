/*
 * Tells Moxy how to fill the fragment's injected presenter field. One binding, under the name
 * "presenter", creates a new SiteFreelancerPresenter when asked and assigns it to the fragment.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.mvp.newintro.presenter.SiteFreelancerPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SiteFreelancerFragment$$PresentersBinder` : PresenterBinder<SiteFreelancerFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SiteFreelancerFragment>> {
        return mutableListOf(
            PresenterFieldBinding()
        )
    }

    inner class PresenterFieldBinding :
        PresenterField<SiteFreelancerFragment>(
            "presenter",
            null,
            SiteFreelancerPresenter::class.java
        ) {

        override fun bind(target: SiteFreelancerFragment, presenter: MvpPresenter<*>) {
            // Casts the presenter to the concrete type that the fragment's lateinit property
            // holds.
            target.presenter = presenter as SiteFreelancerPresenter
        }

        override fun providePresenter(delegateTag: SiteFreelancerFragment): MvpPresenter<*> {
            return SiteFreelancerPresenter()
        }
    }
}
