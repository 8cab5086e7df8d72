/*
 * Builds a random string of the requested length, drawing each character with SecureRandom from
 * the union of the enabled character sets.
 */
package alot.pro.alotpro.util

import java.security.SecureRandom

class PasswordGenerator {

    private val LOWERCASE = "abcdefghijklmnopqrstuvwxyz"
    private val UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private val DIGITS = "0123456789"
    private val SYMBOLS = "@#=+!$%&?"

    private val defaultLength = 20f

    private val minLength = 10f

    fun generate(
        length: Int,
        lowercase: Boolean = true,
        uppercase: Boolean = true,
        digits: Boolean = true,
        symbols: Boolean = true
    ): String {
        var chars = ""
        if (lowercase) chars += LOWERCASE
        if (uppercase) chars += UPPERCASE
        if (digits) chars += DIGITS
        if (symbols) chars += SYMBOLS
        // The SHA1PRNG algorithm is requested by name, and getInstance throws
        // NoSuchAlgorithmException if no provider offers it.
        val rnd = SecureRandom.getInstance("SHA1PRNG")
        val sb = StringBuilder(length)
        // Each character is uniform over the pool: with all sets enabled, each of the 71
        // characters has chance 1/71, and no set is guaranteed to appear. If every set is
        // disabled, nextInt(0) throws.
        for (i in 0 until length) sb.append(chars[rnd.nextInt(chars.length)])
        return sb.toString()
    }
}
