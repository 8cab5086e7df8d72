/*
 * Six store product kinds, four of them LINK_ACCESS periods, without fields.
 */
package alot.pro.alotpro.enums

enum class StoreProductType {
    PACK_1,
    LINK_ACCESS_1_WEEK,
    LINK_ACCESS_1_MONTH,
    LINK_ACCESS_3_MONTHS,
    LINK_ACCESS_UNLIM,
    ANTI_AD_UNLIM
}
