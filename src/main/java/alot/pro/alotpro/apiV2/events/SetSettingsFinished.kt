/*
 * Pairs a request code with a server-success flag.
 */
package alot.pro.alotpro.apiV2.events

class SetSettingsFinished(val requestCode: Int, val successFromServer: Boolean)
