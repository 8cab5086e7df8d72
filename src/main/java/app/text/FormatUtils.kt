/*
 * Turns prices, times and the current month into display strings, reading the chosen currency from
 * Prefs and its rate from Rates. RUB prices are shown as given. Other currencies are divided by
 * the currency's rate and rounded to whole units. The time helpers split milliseconds into hours,
 * minutes and seconds.
 */
package app.text

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.enums.Currency
import app.AppHolder
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.MINUTES

object FormatUtils {
    fun formatRateAmount(rate: Float?): String {
        val currencyName = Prefs.currencyName
        val rateForCurrency = Rates.getRateForCurrency(currencyName)
        // Throws if rate is null. Example: rate 150 with a currency rate of 75 gives "2", a space
        // and the currency name; %.0f rounds rather than truncates.
        val amount = rate!! / rateForCurrency
        return String.format(Locale.US, "%.0f", amount).toString() + " " + currencyName
    }

    fun codePointToString(codePoint: Int): String {
        return String(Character.toChars(codePoint))
    }

    fun formatPrice(price: Float): String {
        return if (Prefs.currency === Currency.RUB) {
            String.format(Locale.US, "%.0f ₽", price)
        } else {
            formatRateAmount(price)
        }
    }

    fun getCurrentMonthName(): String {
        val monthName = arrayOf(
            AppHolder.app.getString(R.string.month_yan),
            AppHolder.app.getString(R.string.month_feb),
            AppHolder.app.getString(R.string.month_mar),
            AppHolder.app.getString(R.string.month_apr),
            AppHolder.app.getString(R.string.month_may),
            AppHolder.app.getString(R.string.month_yun),
            AppHolder.app.getString(R.string.month_yul),
            AppHolder.app.getString(R.string.month_aug),
            AppHolder.app.getString(R.string.month_sep),
            AppHolder.app.getString(R.string.month_oct),
            AppHolder.app.getString(R.string.month_nov),
            AppHolder.app.getString(R.string.month_dec)
        )
        val cal = Calendar.getInstance()
        // Calendar.MONTH counts from 0 for January, so the array must stay in calendar order; the
        // month comes from the device's default time zone.
        return monthName[cal.get(Calendar.MONTH)]
    }

    fun formatPriceWithRate(price: Float): CharSequence {
        return if (Prefs.currency === Currency.RUB) {
            // Unlike formatPrice, there is no space before the sign. Other currencies get a
            // leading tilde and a name drawn at 90% size.
            String.format(Locale.US, "%.0f₽", price)
        } else {
            val currencyName = Prefs.currencyName
            val amount = price / Rates.getRateForCurrency(currencyName)
            val amountString = "~" + String.format(Locale.US, "%.0f", amount)
            val span = SpannableString(currencyName)
            span.setSpan(RelativeSizeSpan(0.9f), 0, currencyName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            TextUtils.concat(amountString, " ", span)
        }
    }

    fun formatCountdown(millis: Long): String {
        // Hours are not folded into days, and minutes and seconds are taken modulo 60. Example:
        // 3723000 ms passes 1, 2, 3 to the resource format, which must take three integer
        // arguments.
        return String.format(
            AppHolder.app.getString(R.string.go_back_after_d_d_d),
            MILLISECONDS.toHours(millis),
            MILLISECONDS.toMinutes(millis) % HOURS.toMinutes(1),
            MILLISECONDS.toSeconds(millis) % MINUTES.toSeconds(1)
        )
    }

    fun formatDuration(millis: Long): String {
        // Uses the default locale, and hours may run past two digits: 360000000 ms gives
        // 100:00:00.
        return String.format(
            "%02d:%02d:%02d",
            MILLISECONDS.toHours(millis),
            MILLISECONDS.toMinutes(millis) % HOURS.toMinutes(1),
            MILLISECONDS.toSeconds(millis) % MINUTES.toSeconds(1)
        )
    }

    fun isValidEmail(email: String): Boolean {
        // The whole string must match. The domain must end in a dot followed by two or more
        // letters, so a domain with no dot fails.
        val expression = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        return Regex(expression).matches(email)
    }
}
