package events

/**
 * Posted (sticky) after the deleted-projects list changed, so screens showing it reload.
 */
class DeletedProjectsChangedEvent
