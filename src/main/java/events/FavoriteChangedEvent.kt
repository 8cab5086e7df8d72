package events

/**
 * Posted (sticky) after a project became a favourite again: the favourites host's update event, on which it rebuilds
 * its lists and badge.
 */
typealias FavoriteChangedEvent = alot.pro.alotpro.site.SiteEventHolder
