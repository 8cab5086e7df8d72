/*
 * Holds a push's body text, optional tag and string data map.
 */
package app.notification

class PushMessage(
        val body: String?,
        val messageTag: String?,
        val data: Map<String, String>
)
