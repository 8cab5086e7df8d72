/*
 * Keeps the product and optional meta that the paywall activity passes in once through init, and
 * that it reads back to build the chat and start the purchase.
 */
package alot.pro.alotpro.features.feedbackPaywall.presentation

import alot.pro.alotpro.model.Product
import alot.pro.alotpro.model.ProductMeta

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView

@InjectViewState
class FeedbackPaywallPresenter : MvpPresenter<MvpView>() {
    /**
     * Reading this before init has run throws UninitializedPropertyAccessException.
     */
    lateinit var product: Product
    var productMeta: ProductMeta? = null

    fun init(product: Product, productMeta : ProductMeta?) {
        this.product = product
        this.productMeta = productMeta
    }
}
