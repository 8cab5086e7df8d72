/*
 * A selectable age limit with a title and hours, unchecked by default, all mutable.
 */
package alot.pro.alotpro.model

class Period(var title: String, var hours: Int, var checked: Boolean = false)
