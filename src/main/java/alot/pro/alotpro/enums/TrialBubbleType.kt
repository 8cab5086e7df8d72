/*
 * Three bubble kinds: text, gift image and footer, with no data.
 */
package alot.pro.alotpro.enums

enum class TrialBubbleType {
    TEXT, GIFT_IMAGE, FOOTER
}
