/*
 * Payload with no fields of its own, requesting currency rates.
 */
package alot.pro.alotpro.apiV2.method

class GetCurrencyRates : Action() {
    init {
        action = ApiAction.getCurrencyRates
    }
}
