/*
 * Holds one optional User in item, which is null until it is assigned.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.User

class StoreCheckPeriodPurchasedResponse : BaseResponse() {
    var item: User? = null
}
