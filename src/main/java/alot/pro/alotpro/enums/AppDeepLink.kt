/*
 * Four deep link names, all lowercase; name() for new_ returns the trailing underscore too.
 */
package alot.pro.alotpro.enums

enum class AppDeepLink {
    feed, store, projects, new_
}
