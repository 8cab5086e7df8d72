/*
 * Fetches currency rates, turns them into a map from currency name to rate and passes it to Rates.
 * On success the current time is written through Prefs.setFirstTodayLaunchTime. A null response
 * requeues immediately with no retry limit, and an expired session is refreshed before the
 * runnable requeues.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.GetCurrencyRates
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.GetCurrencyRatesResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.enums.ResponseCode
import java.util.concurrent.TimeUnit

class GetCurrencyRatesRunnable : PriorityRunnable {
    override val priority: Long = 2L

    override fun run() {
        val request = Request.createJsonRequest(GetCurrencyRates())
        val response = ApiV2Client.getInstance().sendAndWait(request, GetCurrencyRatesResponse::class.java)
        if (response == null) {
            // The requeue comes first, then this thread sleeps 2 seconds before returning.
            ApiV2Client.getInstance().exec.execute(this, priority)
            Thread.sleep(TimeUnit.SECONDS.toMillis(2L))
            return
        }
        when {
            response.responseCode == ResponseCode.OK.ordinal -> {
                // toMap keeps the last rate if two items share a currency name.
                Rates.updateRates(response.items.map { it.currency.name to it.rate }.toMap())
                // The time is recorded only on OK, not on failure or session expiry.
                Prefs.setFirstTodayLaunchTime(System.currentTimeMillis())
            }
            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                GetSessionRunnable().run()
                ApiV2Client.getInstance().exec.execute(this, priority)
            }
        }
    }
}
