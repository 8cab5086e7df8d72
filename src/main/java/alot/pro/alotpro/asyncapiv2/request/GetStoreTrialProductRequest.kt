/*
 * A getStoreTrialProduct request whose productType defaults to LINK_ACCESS_1_MONTH and can be
 * reassigned before it is sent.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.StoreProductType

class GetStoreTrialProductRequest : BaseRequest() {
    var productType: StoreProductType = StoreProductType.LINK_ACCESS_1_MONTH

    init {
        action = ApiAction.getStoreTrialProduct
    }
}
