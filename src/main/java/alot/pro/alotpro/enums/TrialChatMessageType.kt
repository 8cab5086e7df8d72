/*
 * Three message content kinds: HTML text, image or image URL.
 */
package alot.pro.alotpro.enums

enum class TrialChatMessageType {
    HTML_TEXT,
    IMAGE,
    IMAGE_URL
}
