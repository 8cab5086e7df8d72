/*
 * Tells Moxy how to supply the presenter for SubcategoryNewbieFragment. getPresenterFields returns
 * a single field entry. That entry's providePresenter builds a new SubcategoryPresenter, and its
 * bind casts the presenter it receives and assigns it to the fragment's presenter property.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.mvp.newintro.presenter.SubcategoryPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SubcategoryNewbieFragment$$PresentersBinder` : PresenterBinder<SubcategoryNewbieFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SubcategoryNewbieFragment>> {
        val list = ArrayList<PresenterField<in SubcategoryNewbieFragment>>(1)

        list.add(PresenterFieldBinding())

        return list
    }

    /**
     * Declares the field tag "presenter", a null presenter id and SubcategoryPresenter as the
     * presenter class.
     */
    inner class PresenterFieldBinding() : PresenterField<SubcategoryNewbieFragment>("presenter", null, SubcategoryPresenter::class.java) {

        override fun providePresenter(delegateTarget: SubcategoryNewbieFragment): MvpPresenter<*>? {

            return SubcategoryPresenter()
        }

        override fun bind(delegateTarget: SubcategoryNewbieFragment, presenter: MvpPresenter<*>?) {

            // The cast throws if Moxy passes any presenter other than a SubcategoryPresenter, and
            // also if it passes null.
            delegateTarget.presenter = (presenter as SubcategoryPresenter)
        }

    }
}
