/*
 * Each constant carries a point value: USER_TEN_MINUTES_PRESENCE gives 2, USER_GO_TO_SITE gives 1.
 */
package alot.pro.alotpro.enums

enum class UserInAppActivityPointType(val points: Int) {
    USER_TEN_MINUTES_PRESENCE(2),
    USER_GO_TO_SITE(1)
}
