/*
 * Has an empty body and inherits everything from BaseResponse.
 */
package alot.pro.alotpro.asyncapiv2.response

class UserTemplateUsedResponse : BaseResponse(){
}
