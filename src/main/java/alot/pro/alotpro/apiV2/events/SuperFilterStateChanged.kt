/*
 * Carries an unread count and a fromPullToRefresh flag.
 */
package alot.pro.alotpro.apiV2.events

class SuperFilterStateChanged(val unreadCount: Int, val fromPullToRefresh: Boolean)
