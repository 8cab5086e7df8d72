/*
 * Passes a chosen trial subscription on to the view and always tags it as an external subscription
 * purchase. The presenter keeps no state of its own.
 */
package alot.pro.alotpro.mvp.paywall.trial

import alot.pro.alotpro.enums.StorePurchaseType
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class TrialPresenter : MvpPresenter<TrialView>() {
    fun showExternalSubscription(id: Int, playSubscribeId: String, productType: String, trial: Boolean, price: Float) {
        viewState.showTrialSubscription(id, StorePurchaseType.EXTERNAL_SUBSCRIPTION, productType, playSubscribeId, trial, price)
    }
}
