/*
 * Binds SiteInfoFragment.presenter for Moxy through one field binding that creates a
 * SiteInfoPresenter and assigns the one it receives.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.mvp.smartbrowser.SiteInfoPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `SiteInfoFragment$$PresentersBinder` : PresenterBinder<SiteInfoFragment>() {

    override fun getPresenterFields(): List<PresenterField<in SiteInfoFragment>> {
        // One entry, so capacity 1.
        val list = ArrayList<PresenterField<in SiteInfoFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding : PresenterField<SiteInfoFragment>("presenter", null, SiteInfoPresenter::class.java) {

        override fun bind(target: SiteInfoFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException for any other presenter type.
            target.presenter = presenter as SiteInfoPresenter
        }

        override fun providePresenter(target: SiteInfoFragment): MvpPresenter<*> {
            // No arguments: nothing from the fragment reaches the new presenter.
            return SiteInfoPresenter()
        }
    }
}
