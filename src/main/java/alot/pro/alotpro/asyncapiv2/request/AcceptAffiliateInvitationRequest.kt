/*
 * Request that asks the server to accept an affiliate invitation by code.
 */
package alot.pro.alotpro.asyncapiv2.request

class AcceptAffiliateInvitationRequest(
    var affiliateCode: String
) : BaseRequest() {
    init {
        action = ApiAction.acceptAffiliateInvitation
    }
}
