/*
 * Holds a push message's optional body and tag plus its string data map.
 */
package alot.pro.alotpro.notification

class PushPayload(
    val body: String?,
    val tag: String?,
    val data: Map<String, String>
)
