/*
 * A single discount type, so values() always holds exactly one constant.
 */
package alot.pro.alotpro.enums

enum class ProductDiscountType {
    SF_1_MONTH
}
