/*
 * Binds SmartBrowserFragment.presenter for Moxy through one field binding: providePresenter
 * creates a SmartBrowserPresenter and bind assigns the presenter passed in.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.mvp.smartbrowser.SmartBrowserPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `SmartBrowserFragment$$PresentersBinder` : PresenterBinder<SmartBrowserFragment>() {

    override fun getPresenterFields(): List<PresenterField<in SmartBrowserFragment>> {
        // One entry, so capacity 1.
        val list = ArrayList<PresenterField<in SmartBrowserFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding : PresenterField<SmartBrowserFragment>("presenter", null, SmartBrowserPresenter::class.java) {

        override fun bind(target: SmartBrowserFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException for any other presenter type.
            target.presenter = presenter as SmartBrowserPresenter
        }

        override fun providePresenter(target: SmartBrowserFragment): MvpPresenter<*> {
            // No arguments: nothing from the fragment reaches the new presenter.
            return SmartBrowserPresenter()
        }
    }
}
