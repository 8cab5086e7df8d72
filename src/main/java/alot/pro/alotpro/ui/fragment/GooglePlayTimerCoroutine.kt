/*
 * Stores the current time as the fragment's last review time, then adds one second per loop until
 * its coroutine is cancelled.
 */
package alot.pro.alotpro.ui.fragment

import kotlinx.coroutines.delay

internal class GooglePlayTimerCoroutine(private val fragment: ProfileFragment) {
    private var elapsedMillis = 0L
    suspend fun run() {
        fragment.setLastReviewTime(System.currentTimeMillis())
        while (true) {
            delay(1000L)
            elapsedMillis += 1000L
        }
    }
}
