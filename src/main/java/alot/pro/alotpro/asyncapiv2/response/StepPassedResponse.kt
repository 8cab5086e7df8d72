/*
 * Extends BaseResponse and declares no additional fields or methods.
 */
package alot.pro.alotpro.asyncapiv2.response

class StepPassedResponse : BaseResponse()
