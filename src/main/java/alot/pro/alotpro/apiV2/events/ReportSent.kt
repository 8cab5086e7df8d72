/*
 * Pairs a request code with a single success flag.
 */
package alot.pro.alotpro.apiV2.events

class ReportSent(val requestCode: Int, val success: Boolean)
