/*
 * Three bonus offer choices, declared as plain constants without data.
 */
package alot.pro.alotpro.enums

enum class SelectedBonus {
    SALE_50,
    THREE_MONTH_ONE_PRICE,
    THREE_DAYS_TRIAL
}
