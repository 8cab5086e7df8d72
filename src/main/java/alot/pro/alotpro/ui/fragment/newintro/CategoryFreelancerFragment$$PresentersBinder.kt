/*
 * Hands Moxy one field binding for CategoryFreelancerFragment: providePresenter makes the
 * CategoryFreelancerPresenter, and bind stores whatever presenter Moxy passes into the fragment's
 * presenter property.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.mvp.newintro.presenter.CategoryFreelancerPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Tells Moxy which field takes the presenter: a single entry, for the field "presenter".
 */
class `CategoryFreelancerFragment$$PresentersBinder` : PresenterBinder<CategoryFreelancerFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in CategoryFreelancerFragment>> {
        // Capacity 1 matches the single binding added.
        val list = ArrayList<PresenterField<in CategoryFreelancerFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding() : PresenterField<CategoryFreelancerFragment>("presenter", null, CategoryFreelancerPresenter::class.java) {
        override fun providePresenter(delegateTarget: CategoryFreelancerFragment): MvpPresenter<*>? {
            // Built with no arguments, so it takes nothing from the fragment.
            return CategoryFreelancerPresenter()
        }

        override fun bind(delegateTarget: CategoryFreelancerFragment, presenter: MvpPresenter<*>?) {
            // A presenter of another type fails this cast with ClassCastException.
            delegateTarget.presenter = (presenter as CategoryFreelancerPresenter)
        }
    }
}
