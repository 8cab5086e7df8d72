/*
 * Declares no members of its own and relies entirely on BaseResponse.
 */
package alot.pro.alotpro.asyncapiv2.response

class LogoutResponse : BaseResponse()
