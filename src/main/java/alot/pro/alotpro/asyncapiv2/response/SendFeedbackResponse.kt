/*
 * Declares no fields or methods beyond what BaseResponse provides.
 */
package alot.pro.alotpro.asyncapiv2.response

class SendFeedbackResponse : BaseResponse()
