/*
 * Two item display kinds, plain and detailed, with no fields.
 */
package alot.pro.alotpro.enums

enum class SalaryProjectsType {
    ITEM,
    ITEM_DETAILED
}
