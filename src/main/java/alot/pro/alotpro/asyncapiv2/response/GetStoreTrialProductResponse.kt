/*
 * Holds a nullable Product and a nullable ProductMeta, each defaulting to null.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.Product
import alot.pro.alotpro.model.ProductMeta

class GetStoreTrialProductResponse : BaseResponse() {
    var item: Product? = null
    var meta: ProductMeta? = null
}
