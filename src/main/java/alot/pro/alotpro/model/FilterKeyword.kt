/*
 * Pairs a keyword with a flag marking it positive or negative.
 */
package alot.pro.alotpro.model

class FilterKeyword(val word: String, val isPositive: Boolean)
