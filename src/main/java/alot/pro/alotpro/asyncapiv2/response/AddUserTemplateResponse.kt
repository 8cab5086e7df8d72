/*
 * Holds one optional UserTemplate, which stays null until it is assigned.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.UserTemplate

class AddUserTemplateResponse : BaseResponse(){
    var item:UserTemplate?=null
}
