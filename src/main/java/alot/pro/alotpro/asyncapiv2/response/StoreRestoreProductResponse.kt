/*
 * Holds an optional User as item, and that value starts out null.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.User

class StoreRestoreProductResponse : BaseResponse() {
    var item: User? = null
}
