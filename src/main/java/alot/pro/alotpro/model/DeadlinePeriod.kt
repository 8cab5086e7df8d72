/*
 * Pairs an editable title with a fixed number of days.
 */
package alot.pro.alotpro.model

class DeadlinePeriod(var title: String, val days: Int)
