/*
 * Two choice modes, single and multiple, declared without fields or behaviour.
 */
package alot.pro.alotpro.enums

enum class FeedPoolType {
    SINGLE_CHOICE, MULTI_CHOICE
}
