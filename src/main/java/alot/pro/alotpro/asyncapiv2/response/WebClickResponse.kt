package alot.pro.alotpro.asyncapiv2.response

class WebClickResponse : BaseResponse() {
    /**
     * Site openings left today.
     */
    var count: Int = 0
}
