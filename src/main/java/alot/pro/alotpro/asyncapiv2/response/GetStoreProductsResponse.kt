/*
 * Holds a list of Product entries that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.Product

class GetStoreProductsResponse : BaseResponse() {
    var items: List<Product> = ArrayList()
}
