/*
 * Tells the presenter framework how to build and inject the fragment's single presenter: the one
 * field creates a presenter, then writes it into the fragment.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.mvp.newintro.presenter.CategoryNewbiePresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `CategoryNewbieFragment$$PresentersBinder` : PresenterBinder<CategoryNewbieFragment>() {

    override fun getPresenterFields(): List<PresenterField<in CategoryNewbieFragment>> {
        // Capacity 1 matches the one field added below.
        val presenterBinders = ArrayList<PresenterField<in CategoryNewbieFragment>>(1)
        presenterBinders.add(CategoryPresenterField())
        return presenterBinders
    }

    inner class CategoryPresenterField :
        PresenterField<CategoryNewbieFragment>("presenter", null, CategoryNewbiePresenter::class.java) {

        override fun bind(fragment: CategoryNewbieFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of any other type is passed in.
            fragment.presenter = presenter as CategoryNewbiePresenter
        }

        override fun providePresenter(fragment: CategoryNewbieFragment): MvpPresenter<*> {
            // Builds a new instance with no arguments on every call.
            return CategoryNewbiePresenter()
        }
    }
}
