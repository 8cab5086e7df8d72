/*
 * Request with no parameters that only carries the storeCheckPeriodPurchased action.
 */
package alot.pro.alotpro.asyncapiv2.request

class StoreCheckPeriodPurchasedRequest: BaseRequest() {

    init {
        action = ApiAction.storeCheckPeriodPurchased
    }

}
