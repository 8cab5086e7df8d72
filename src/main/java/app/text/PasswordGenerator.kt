/*
 * Builds a password of the requested length by drawing each character uniformly from the enabled
 * character groups, using SecureRandom.
 */
package app.text

import java.security.SecureRandom

/** Generates random passwords from the chosen character groups */
class PasswordGenerator {
  private val lowerCaseLetters = "abcdefghijklmnopqrstuvwxyz"
  private val upperCaseLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
  private val digits = "0123456789"
  private val specialChars = "@#=+!$%&?"
  private val minLength = 20f
  private val maxLength = 10f

  fun generate(
    length: Int,
    isWithLetters: Boolean = true,
    isWithUppercase: Boolean = true,
    isWithNumbers: Boolean = true,
    isWithSpecial: Boolean = true
  ): String {
    // Groups are joined in a fixed order; with all four turned off this stays empty and nextInt(0)
    // below throws IllegalArgumentException.
    var allowedChars = ""
    allowedChars += if (isWithLetters) lowerCaseLetters else ""
    allowedChars += if (isWithUppercase) upperCaseLetters else ""
    allowedChars += if (isWithNumbers) digits else ""
    allowedChars += if (isWithSpecial) specialChars else ""

    val random: SecureRandom = SecureRandom()

    val pass = StringBuilder(length)
    for (i in 0 until length)
      // Each pick is independent, so an enabled group may not appear in the result.
      pass.append(allowedChars[random.nextInt(allowedChars.length)])

    return pass.toString()
  }
}
