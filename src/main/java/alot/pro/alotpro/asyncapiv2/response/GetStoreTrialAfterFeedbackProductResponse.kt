/*
 * Pairs an optional Product with an optional ProductMeta, both null until they are assigned.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.Product
import alot.pro.alotpro.model.ProductMeta

class GetStoreTrialAfterFeedbackProductResponse : BaseResponse() {
    var item: Product? = null
    var meta: ProductMeta? = null
}
