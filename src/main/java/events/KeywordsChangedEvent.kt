package events

/**
 * Posted (sticky) after the positive or negative keywords changed, so the tabs reload their projects and badges.
 */
class KeywordsChangedEvent
