/*
 * Formats prices, timers, countdowns and the current month name for display, and checks email
 * syntax. The price methods read the chosen currency from Prefs and divide the stored amount by
 * the rate that Rates returns for that currency. When Prefs selects RUB, formatPriceWithCurrency
 * and formatPriceSpanned print the amount unconverted with the ruble sign. Timer and countdown
 * both split milliseconds into total hours, minutes within the hour and seconds within the minute.
 */
package alot.pro.alotpro.util

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.enums.Currency

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object AppFormatter {
    /**
     * The !! throws on a null amount. The result is rounded to whole units, so 1500 with a rate of
     * 75 gives "20 " followed by the currency name.
     */
    fun formatPrice(f: Float?): String {
        val currentCurrency = Prefs.currencyName
        val rate = Rates.getRateForCurrency(currentCurrency)
        val result = f!! / rate
        return "${String.format(Locale.US, "%.0f", result)} $currentCurrency"
    }

    /**
     * Character.toChars gives one char for code points in the basic plane and a surrogate pair
     * above 0xFFFF, so the result has length 1 or 2. An invalid code point throws
     * IllegalArgumentException.
     */
    fun codePointToString(unicode: Int): String {
        val charArr = Character.toChars(unicode)
        return String(charArr)
    }

    fun formatPriceWithCurrency(f: Float): String {
        // Rubles are printed with a space before the sign. Any other currency goes through
        // formatPrice's conversion.
        return if (Prefs.currency === Currency.RUB) {
            String.format(Locale.US, "%.0f ₽", f)
        } else formatPrice(f)
    }

    fun getMonthName(): String {
        val monthNames = arrayOf(
            AppHolder.getContext().getString(R.string.month_yan),
            AppHolder.getContext().getString(R.string.month_feb),
            AppHolder.getContext().getString(R.string.month_mar),
            AppHolder.getContext().getString(R.string.month_apr),
            AppHolder.getContext().getString(R.string.month_may),
            AppHolder.getContext().getString(R.string.month_yun),
            AppHolder.getContext().getString(R.string.month_yul),
            AppHolder.getContext().getString(R.string.month_aug),
            AppHolder.getContext().getString(R.string.month_sep),
            AppHolder.getContext().getString(R.string.month_oct),
            AppHolder.getContext().getString(R.string.month_nov),
            AppHolder.getContext().getString(R.string.month_dec)
        )
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, with January as 0, which matches the array order, so the
        // index is always 0 to 11.
        val currentMonth = calendar.get(Calendar.MONTH)
        return monthNames[currentMonth]
    }

    fun formatPriceSpanned(f: Float): CharSequence {
        // Unlike formatPriceWithCurrency, this puts no space before the ruble sign.
        if (Prefs.currency === Currency.RUB)
            return String.format(Locale.US, "%.0f\u20bd", f)
        val currentCurrency = Prefs.currencyName
        val rate = Rates.getRateForCurrency(currentCurrency)
        val result = f / rate
        val value = String.format(Locale.US, "%.0f", result)
        // The converted value gets a tilde in front, and the currency name is drawn at 90% size.
        // TextUtils.concat keeps that span in the returned CharSequence.
        return TextUtils.concat(
            "~$value", " ", SpannableString(currentCurrency).let {
                it.setSpan(
                    RelativeSizeSpan(0.9f),
                    0,
                    currentCurrency.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                it
            })
    }

    fun formatCountdown(millis: Long): String {
        val countdownText =
            AppHolder.getContext().getString(R.string.go_back_after_d_d_d)
        // The string resource serves as the format pattern with three arguments. Hours are not
        // wrapped at 24, so 3,723,000 ms passes 1, 2 and 3.
        val string = java.lang.String.format(
            countdownText,
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(
                1
            ),
            TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(
                1
            )
        )
        return string
    }

    fun formatTimer(millis: Long): String {
        // Fields are zero-padded to two digits, but hours above 99 print wider, so 360,000,000 ms
        // gives 100:00:00. No locale is passed, so the default locale formats the digits.
        val result = String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(
                1
            ),
            TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(
                1
            )
        )
        return result
    }

    /**
     * The whole string must match: a local part of letters, digits, underscore, hyphen or plus
     * with optional dot-separated parts, then @, a domain, and a last label of at least two
     * letters.
     */
    fun isValidEmail(email: String): Boolean {
        // Define the regex pattern for email validation
        val emailRegex =
            "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"

        // Compile the regex
        val pattern = Pattern.compile(emailRegex)
        val matcher = pattern.matcher(email)

        // Check if the email matches the regex pattern
        return matcher.matches()
    }
}
