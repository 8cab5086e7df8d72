/*
 * Tells Moxy how to fill the fragment's injected presenter field. One binding, under the name
 * "presenter", creates a new RegWithSettingsPresenter when asked and assigns it to the fragment's
 * presenter property.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.mvp.newintro.presenter.RegWithSettingsPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `RegWithSettingsFragment$$PresentersBinder` : PresenterBinder<RegWithSettingsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RegWithSettingsFragment>> {
        return mutableListOf(
            PresenterFieldBinding()
        )
    }

    inner class PresenterFieldBinding :
        PresenterField<RegWithSettingsFragment>(
            "presenter",
            null,
            RegWithSettingsPresenter::class.java
        ) {

        override fun bind(target: RegWithSettingsFragment, presenter: MvpPresenter<*>) {
            // Casts the presenter Moxy hands over to the concrete type the fragment's property
            // holds.
            target.presenter = presenter as RegWithSettingsPresenter
        }

        override fun providePresenter(delegateTag: RegWithSettingsFragment): MvpPresenter<*> {
            return RegWithSettingsPresenter()
        }
    }
}
