/*
 * Records System.currentTimeMillis in receiveTime when constructed, and holds nothing else.
 */
package alot.pro.alotpro.apiV2.events

class SyncStarted {
    val receiveTime: Long = System.currentTimeMillis()
}
