/*
 * Request whose only content is the getStoreProducts action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetStoreProductsRequest : BaseRequest() {
    init {
        action = ApiAction.getStoreProducts
    }
}
