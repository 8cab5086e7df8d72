/*
 * Declares no members, so everything it offers comes from BaseResponse.
 */
package alot.pro.alotpro.asyncapiv2.response

class ClearProfileResponse : BaseResponse()
