/*
 * Eight feed layout types as plain constants; ordinals follow declaration order.
 */
package alot.pro.alotpro.enums

enum class FeedType {
    TITLE_SUBTITLE, IMAGE, IMAGE_TITLE, IMAGE_TITLE_SUBTITLE, POLL, IMAGE_POLL, VIDEO_TITLE, FAQ
}
