/*
 * Gives Moxy one presenter field for PortfolioEditActivity, named "presenter" with a null tag,
 * which creates a PortfolioEditPresenter and assigns it to the activity's presenter property.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.mvp.portfolio.PortfolioEditPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PortfolioEditActivity$$PresentersBinder` : PresenterBinder<PortfolioEditActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PortfolioEditActivity>> = arrayListOf<PresenterField<in PortfolioEditActivity>>(PresenterFieldBinder())

    inner class PresenterFieldBinder
        : PresenterField<PortfolioEditActivity>("presenter", null, PortfolioEditPresenter::class.java) {
        override fun bind(target: PortfolioEditActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands over any other presenter type.
            target.presenter = presenter as PortfolioEditPresenter
        }

        // Returns a new instance on each call, built without any input from the activity.
        override fun providePresenter(delegateTarget: PortfolioEditActivity): MvpPresenter<*> {
            return PortfolioEditPresenter()
        }
    }
}
