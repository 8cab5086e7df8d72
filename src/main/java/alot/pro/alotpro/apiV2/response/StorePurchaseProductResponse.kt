/*
 * Carries an optional User in a field named item, null by default.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.User

class StorePurchaseProductResponse : Response() {
    var item: User? = null
}
