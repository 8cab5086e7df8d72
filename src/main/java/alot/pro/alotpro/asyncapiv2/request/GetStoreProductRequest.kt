/*
 * Request for one store product, chosen either by product id or by discount type, with an optional
 * affiliate code.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.ProductDiscountType

class GetStoreProductRequest : BaseRequest {
    /**
     * Only one of productId and discountType is non-null, depending on which constructor ran; Gson
     * omits null fields by default, so the other one is left out of the JSON.
     */
    private val productId: Int?
    private val discountType: ProductDiscountType?
    private val affiliateCode: String?

    constructor(productId: Int, affiliateCode: String?) {
        action = ApiAction.getStoreProduct
        this.productId = productId
        discountType = null
        this.affiliateCode = affiliateCode
    }

    constructor(discountType: ProductDiscountType, affiliateCode: String?) {
        action = ApiAction.getStoreProduct
        this.discountType = discountType
        productId = null
        this.affiliateCode = affiliateCode
    }
}
