/*
 * Binds TemplateInputFragment.presenter for Moxy through one field binding: providePresenter
 * creates a TemplateInputPresenter and bind assigns the presenter passed in.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.mvp.smartbrowser.TemplateInputPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `TemplateInputFragment$$PresentersBinder` : PresenterBinder<TemplateInputFragment>() {

    override fun getPresenterFields(): List<PresenterField<in TemplateInputFragment>> {
        // One entry, so capacity 1.
        val list = ArrayList<PresenterField<in TemplateInputFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding : PresenterField<TemplateInputFragment>("presenter", null, TemplateInputPresenter::class.java) {

        override fun bind(target: TemplateInputFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException for any other presenter type.
            target.presenter = presenter as TemplateInputPresenter
        }

        override fun providePresenter(target: TemplateInputFragment): MvpPresenter<*> {
            // No arguments: nothing from the fragment reaches the new presenter.
            return TemplateInputPresenter()
        }
    }
}
