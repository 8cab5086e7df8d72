package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.data.db.QueueRequest

/**
 * A Runnable that put it's own ID and data into the queue
 */

interface QueueRunnable : PriorityRunnable {
    /**
     * Implementations here serialize themselves with Gson into this record and save it before
     * sending.
     */
    val request: QueueRequest  // A request that should be stored in the queue
}
