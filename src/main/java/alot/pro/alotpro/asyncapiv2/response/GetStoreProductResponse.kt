/*
 * Pairs a lateinit Product, which throws if it is read before being set, with an optional
 * ProductMeta.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.Product
import alot.pro.alotpro.model.ProductMeta

class GetStoreProductResponse : BaseResponse(){
    lateinit var item:Product
    var meta:ProductMeta?=null
}
