/*
 * Tells Moxy how to fill RateAppDialog's presenter field: it lists one field, named "presenter"
 * with no tag, supplies a new RatingPresenter when one is needed, and assigns it to the dialog on
 * bind.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.mvp.rating.RatingPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `RateAppDialog$$PresentersBinder` : PresenterBinder<RateAppDialog>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RateAppDialog>> {
        val list = ArrayList<PresenterField<in RateAppDialog>>(1)
        list.add(RatingPresenterField())
        return list
    }

    inner class RatingPresenterField :
        PresenterField<RateAppDialog>("presenter", null, RatingPresenter::class.java) {
        override fun bind(target: RateAppDialog?, presenter: MvpPresenter<*>?) {
            target!!.presenter = presenter as RatingPresenter
        }

        /**
         * Each call builds a fresh presenter with no arguments.
         */
        override fun providePresenter(delegated: RateAppDialog?): MvpPresenter<*> {
            return RatingPresenter()
        }
    }

}
