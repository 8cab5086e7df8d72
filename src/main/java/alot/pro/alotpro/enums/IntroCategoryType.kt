/*
 * Two row kinds, header and data, with ordinals 0 and 1.
 */
package alot.pro.alotpro.enums

enum class IntroCategoryType {
    TYPE_HEADER,
    TYPE_DATA
}
