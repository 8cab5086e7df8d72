/*
 * Tells Moxy how to create and inject the single presenter of BrowserReportsFragment:
 * getPresenterFields returns one field binding, whose providePresenter builds a new
 * BrowserReportsPresenter and whose bind assigns the supplied instance to the fragment's presenter
 * property.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.mvp.smartbrowser.BrowserReportsPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `BrowserReportsFragment$$PresentersBinder` : PresenterBinder<BrowserReportsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in BrowserReportsFragment>> {
        val list = ArrayList<PresenterField<in BrowserReportsFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    /**
     * The tag "presenter" keys the stored presenter, and the null presenter id supplies no
     * separate id.
     */
    inner class PresenterFieldBinding : PresenterField<BrowserReportsFragment>("presenter", null, BrowserReportsPresenter::class.java) {

        override fun bind(target: BrowserReportsFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy hands over a presenter of any other class.
            target.presenter = presenter as BrowserReportsPresenter
        }

        override fun providePresenter(target: BrowserReportsFragment): MvpPresenter<*> {
            return BrowserReportsPresenter()
        }

    }

}
