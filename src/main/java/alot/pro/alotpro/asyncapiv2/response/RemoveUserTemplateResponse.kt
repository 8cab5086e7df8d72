/*
 * Has an empty body, so all of its state comes from BaseResponse.
 */
package alot.pro.alotpro.asyncapiv2.response

class RemoveUserTemplateResponse : BaseResponse(){
}
