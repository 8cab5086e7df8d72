/*
 * Has no body, so all of its state and behaviour come from BaseResponse.
 */
package alot.pro.alotpro.asyncapiv2.response

class SetSettingsResponse : BaseResponse()
