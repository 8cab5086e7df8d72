/*
 * Hands Moxy one field binding for SubcategoryFreelancerFragment: providePresenter makes a
 * SubcategoryPresenter, and bind stores whatever presenter Moxy passes into the fragment's
 * presenter property.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.mvp.newintro.presenter.SubcategoryPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Tells Moxy which field takes the presenter: a single entry, for the field "presenter".
 */
class `SubcategoryFreelancerFragment$$PresentersBinder` : PresenterBinder<SubcategoryFreelancerFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SubcategoryFreelancerFragment>> {
        // Capacity 1 matches the single binding added.
        val list = ArrayList<PresenterField<in SubcategoryFreelancerFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding() : PresenterField<SubcategoryFreelancerFragment>("presenter", null, SubcategoryPresenter::class.java) {
        override fun providePresenter(delegateTarget: SubcategoryFreelancerFragment): MvpPresenter<*>? {
            // Built with no arguments, so it takes nothing from the fragment.
            return SubcategoryPresenter()
        }

        override fun bind(delegateTarget: SubcategoryFreelancerFragment, presenter: MvpPresenter<*>?) {
            // A presenter of another type fails this cast with ClassCastException.
            delegateTarget.presenter = (presenter as SubcategoryPresenter)
        }
    }
}
