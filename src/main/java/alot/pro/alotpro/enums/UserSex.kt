/*
 * FEMALE and UNKNOWN follow MALE with ordinals 1 and 2; reordering constants shifts these numbers.
 */
package alot.pro.alotpro.enums

enum class UserSex {
    MALE, // 0
    FEMALE,
    UNKNOWN
}
