/*
 * Gives Moxy the single presenter field of PortfolioEditActivity. providePresenter builds a new
 * PortfolioEditPresenter, and bind casts the presenter Moxy passes back and stores it in the
 * activity's lateinit presenter property. The "presenter" name given to PresenterField matches
 * that property.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.mvp.portfolio.PortfolioEditPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

// Binds the injected presenter field of PortfolioEditActivity.
class `PortfolioEditActivity$$PresentersBinder` : PresenterBinder<PortfolioEditActivity>() {
    override fun getPresenterFields(): List<PresenterField<in PortfolioEditActivity>> {
        // Sized for exactly one field.
        val presenterBinders: MutableList<PresenterField<in PortfolioEditActivity>> = ArrayList(1)
        presenterBinders.add(PortfolioPresenterField())
        return presenterBinders
    }

    inner class PortfolioPresenterField :
        PresenterField<PortfolioEditActivity>("presenter", null, PortfolioEditPresenter::class.java) {
        override fun bind(target: PortfolioEditActivity, presenter: MvpPresenter<*>) {
            // The cast expects the instance made by providePresenter; any other type throws
            // ClassCastException.
            target.presenter = presenter as PortfolioEditPresenter
        }

        override fun providePresenter(delegateTarget: PortfolioEditActivity): MvpPresenter<*> {
            return PortfolioEditPresenter()
        }
    }
}
