/*
 * Pairs one currency with its exchange rate; neither can change afterwards.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.Currency

class TodayCurrency(val currency: Currency, val rate: Float)
