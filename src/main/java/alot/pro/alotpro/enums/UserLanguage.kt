/*
 * Two known languages plus UNKNOWN, declared last so its ordinal is 2.
 */
package alot.pro.alotpro.enums

enum class UserLanguage {
    RUSSIAN,
    ENGLISH,

    UNKNOWN
}
