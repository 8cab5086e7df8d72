/*
 * Keeps a table of currency codes to rate values, which starts from built-in values and can be
 * replaced wholesale at runtime.
 */
package alot.pro.alotpro.data

object Rates {

     private var rates: Map<String, Float> = mapOf(
         "AUD" to 48.4926f,
         "AZN" to 40.5215f,
         "GBP" to 87.189f,
         "AMD" to 0.141742f,
         "BYN" to 32.1237f,
         "BGN" to 40.0774f,
         "BRL" to 17.6088f,
         "HUF" to 0.24381f,
         "HKD" to 8.77664f,
         "DKK" to 10.5010f,
         "USD" to 68.7448f,
         "EUR" to 78.4309f,
         "INR" to 0.981368f,
         "KZT" to 0.184907f,
         "CAD" to 50.5402f,
         "KGS" to 0.984178f,
         "CNY" to 9.98284f,
         "MDL" to 4.01254f,
         "NOK" to 7.85242f,
         "PLN" to 18.2958f,
         "RON" to 16.8973f,
         "XDR" to 95.3745f,
         "SGD" to 50.0581f,
         "TJS" to 7.2938795f,
         "TRY" to 12.9707f,
         "TMT" to 19.6695f,
         "UZS" to 0.008243229f,
         "UAH" to 2.51104f,
         "CZK" to 3.03335f,
         "SEK" to 7.60031f,
         "CHF" to 69.6714f,
         "ZAR" to 4.7093496f,
         "KRW" to 0.0611049f,
         "JPY" to 0.623338f,
         "RUB" to 1.0f
     )

    /**
     * The !! throws NullPointerException for a null currency or a code missing from the table.
     */
    fun getRateForCurrency(currency: String?) = Rates.rates[currency]!!

    fun updateRates(rates: Map<String, Float>) {
        // The new map is copied and fully replaces the old one, so codes absent from it are no
        // longer found.
        this.rates = HashMap(rates)
    }
}
