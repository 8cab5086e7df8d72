/*
 * Eleven launch actions, from a plain launch to opening browsers, screens, a store or a rate
 * dialog, with no data.
 */
package alot.pro.alotpro.enums

enum class StartType {
    LAUNCH,
    GO_TO_FAVORITE,
    OPEN_INTERNAL_BROWSER,
    OPEN_EXTERNAL_BROWSER,
    OPEN_FEED_ELEMENT,
    OPEN_PROFILE_FRAGMENT,
    OPEN_SUPPORT_CONVERSATION,
    GO_TO_ALOT_STORE,
    OPEN_NEWINTRO_FROM_PUSH,
    GO_TO_NEW_PROJECT,
    SHOW_RATE_APPLICATION_DIALOG
}
