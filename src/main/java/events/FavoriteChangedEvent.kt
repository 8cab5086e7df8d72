package events

/**
 * Posted (sticky) after a project became a favourite again, so the favourite lists reload.
 */
class FavoriteChangedEvent
