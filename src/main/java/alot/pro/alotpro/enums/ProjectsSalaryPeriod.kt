/*
 * Two salary periods, month and week, declared without any fields.
 */
package alot.pro.alotpro.enums

enum class ProjectsSalaryPeriod {
    MONTH,
    WEEK
}
