/*
 * Three priority levels in rising order, so ordinal and compareTo give LOW below HIGH.
 */
package alot.pro.alotpro.enums

enum class FaqPriority {
    LOW, MEDIUM, HIGH
}
