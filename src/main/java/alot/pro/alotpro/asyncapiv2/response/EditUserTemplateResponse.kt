/*
 * Holds a lateinit UserTemplate, and reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.UserTemplate

class EditUserTemplateResponse : BaseResponse(){
    lateinit var item:UserTemplate
}
