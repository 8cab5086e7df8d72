/*
 * Holds no state beyond the responseCode and time inherited from Response.
 */
package alot.pro.alotpro.apiV2.response

class SetSettingsResponse : Response()
