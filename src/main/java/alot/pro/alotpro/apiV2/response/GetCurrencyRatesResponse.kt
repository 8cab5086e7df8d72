/*
 * Holds a lateinit TodayCurrency list; reading it before assignment throws.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.TodayCurrency

class GetCurrencyRatesResponse : Response() {
    lateinit var items: List<TodayCurrency>
}
