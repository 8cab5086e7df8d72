/*
 * Stamps its creation time; the no-argument form leaves items null and needReplace false.
 */
package alot.pro.alotpro.apiV2.events

import alot.pro.alotpro.data.db.Project

class SyncFinishedEvent() {
    val receiveTime: Long = System.currentTimeMillis()
    var items: List<Project>? = null
    var needReplace: Boolean = false

    /**
     * Of the two constructors, only this one sets needReplace to true.
     */
    constructor(items: List<Project>) : this() {
        this.items = items
        this.needReplace = true
    }
}
