/*
 * Adds no members, so its whole content comes from BaseResponse.
 */
package alot.pro.alotpro.asyncapiv2.response

class SendReportResponse : BaseResponse()
