/*
 * Moxy view contract for screens that show a product, open its purchase dialog, show messages and
 * toggle progress.
 */
package app.purchase

import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Общий вью для работы с продактом и покупкой
 */
interface ProductPurchaseView : MvpView {

      fun showProduct(product: Product)

      /**
       * Runs once and is not replayed when the view reattaches. hasTrial has a default but sits
       * before price, so callers can skip it only by naming price.
       */
      @StateStrategyType(OneExecutionStateStrategy::class)
      fun showPurchaseDialog(productId: Int, purchaseType: StorePurchaseType, title: String, subtitle: String?, hasTrial: Boolean = false, price:Float)

      fun showMessage(message: String)


      @StateStrategyType(OneExecutionStateStrategy::class)
      fun showProgress()

      @StateStrategyType(OneExecutionStateStrategy::class)
      fun hideProgress()
}
