/*
 * Tells Moxy how to fill StoreActivity's presenter: getPresenterFields lists one field named
 * presenter with no tag, providePresenter creates a new StorePresenter, and bind stores the given
 * presenter in the activity.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.mvp.store.StorePresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `StoreActivity$$PresentersBinder` : PresenterBinder<StoreActivity>() {
    override fun getPresenterFields(): List<PresenterField<in StoreActivity>> {
        val list = ArrayList<PresenterField<in StoreActivity>>(1)
        list.add(StorePresenterField())
        return list
    }

    open inner class StorePresenterField : PresenterField<StoreActivity>("presenter", null, StorePresenter::class.java) {
        override fun bind(any: StoreActivity, mvpPresenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns a StorePresenter.
            any.presenter = mvpPresenter as StorePresenter
        }

        override fun providePresenter(any: StoreActivity): MvpPresenter<*> {
            return StorePresenter()
        }
    }
}
