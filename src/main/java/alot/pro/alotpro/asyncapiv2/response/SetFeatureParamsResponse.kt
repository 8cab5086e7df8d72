/*
 * Subclasses BaseResponse without adding any fields or methods.
 */
package alot.pro.alotpro.asyncapiv2.response

class SetFeatureParamsResponse : BaseResponse()
