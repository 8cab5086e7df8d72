package events

/**
 * The deleted-projects screen posts this (sticky) after the keywords changed there; it is the keywords event that
 * MainActivity reloads its tabs and badges on.
 */
typealias DeletedProjectsChangedEvent = KeywordsChangedEvent
