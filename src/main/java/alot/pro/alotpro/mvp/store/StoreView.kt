/*
 * Declares the store screen's commands from its presenter: progress, product list, messages and
 * each step of a purchase flow. Moxy routes these calls through a view state, and each strategy
 * annotation decides whether a command is replayed to a reattached view.
 */
package alot.pro.alotpro.mvp.store

import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface StoreView: MvpView {

    /**
     * SkipStrategy keeps no record, so an error shows only if a view is attached when it is sent.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showError(message: String)

    fun showProgress()

    fun hideProgress()

    fun showProductList(products: List<Product>)

    /**
     * AddToEndSingleStrategy keeps only the latest call, replaying it after view recreation.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProductsUnavailable()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(SkipStrategy::class)
    fun showTrialAnimation(productId: Int, productCode: String?)

    /**
     * Skipped too, so a recreated screen never reopens this purchase.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showExternalPurchase(
        productId: Int,
        purchaseType: StorePurchaseType,
        productType: String,
        purchaseId: String,
        hasTrial: Boolean,
        price: Float
    )

    @StateStrategyType(SkipStrategy::class)
    fun showInternalPurchase()

    @StateStrategyType(SkipStrategy::class)
    fun showPurchaseSuccess()

    @StateStrategyType(SkipStrategy::class)
    fun showTrialPurchase()

    @StateStrategyType(SkipStrategy::class)
    fun showRegularPurchase()

    @StateStrategyType(SkipStrategy::class)
    fun showPurchaseProgress()

    @StateStrategyType(SkipStrategy::class)
    fun showLoginRequired()

    fun showResponseError(responseCode: ResponseCode?)
}
