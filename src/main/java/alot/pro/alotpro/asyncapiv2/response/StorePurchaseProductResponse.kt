/*
 * Carries a nullable User under the name item, which defaults to null.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.User

class StorePurchaseProductResponse : BaseResponse() {
    var item: User? = null
}
