/*
 * Three campaign card variants with no fields, told apart only by name.
 */
package alot.pro.alotpro.enums

enum class AlotCampaignType {
    L_IMG_MOBILE_CARD,
    M_IMG_MOBILE_CARD,
    S_IMG_MOBILE_CARD
}
