/*
 * Payload that submits a promo code under the activatePromo action.
 */
package alot.pro.alotpro.apiV2.method

class ActivatePromo(
    var code: String
) : Action() {
    init {
        action = ApiAction.activatePromo
    }
}
