/*
 * Five feed element kinds with no fields, ordinals following declaration order.
 */
package alot.pro.alotpro.enums

enum class FeedElement {
    TITLE, SUBTITLE, IMAGE, POLL, VIDEO
}
