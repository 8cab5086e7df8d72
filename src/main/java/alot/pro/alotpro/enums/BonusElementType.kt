/*
 * Six bonus element kinds, all with the BS_ prefix and no data.
 */
package alot.pro.alotpro.enums

enum class BonusElementType {
    BS_SWIPE, BS_LOGIN, BS_VIDEO, BS_REFER, BS_REWARD_REVIEW, BS_FILL_PORTFOLIO
}
