/*
 * Offers one process-wide gate: await blocks until another thread calls signal, which wakes all
 * waiters. A signal sent while no thread is waiting is lost.
 */
package util

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ConditionGate {
    private val lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()

    fun await() {
        try {
            lock.withLock { condition.await() }
        } catch (e: InterruptedException) {
        }
    }

    fun signal() {
        lock.withLock { condition.signalAll() }
    }
}
