package alot.pro.alotpro.mvp.paywall.trial

import alot.pro.alotpro.enums.StorePurchaseType
import moxy.InjectViewState
import moxy.MvpPresenter
import trialview.TrialPaywallView

@InjectViewState
class TrialPresenter : MvpPresenter<TrialPaywallView>() {
    /**
     * Purchase type is always EXTERNAL_SUBSCRIPTION here, and the view takes productType before
     * playSubscribeId.
     */
    fun showExternalSubscription(id: Int, playSubscribeId: String, productType: String, trial: Boolean, price: Float) {
        viewState.showSubscription(id, StorePurchaseType.EXTERNAL_SUBSCRIPTION, productType, playSubscribeId, trial, price)
    }
}
