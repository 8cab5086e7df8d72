package app.model

/**
 * Posted sticky when the Q&A notification item of the notification settings is tapped.
 */
class NotificationQaEvent
