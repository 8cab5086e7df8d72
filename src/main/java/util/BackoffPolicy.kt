/*
 * Computes retry delays that grow exponentially with Gaussian jitter. Each increaseDelay or retry
 * call counts one attempt, and reset restores minDelayMs and zero attempts.
 */
package util

import java.util.Random
import java.util.concurrent.TimeUnit

class BackoffPolicy(
    private val minDelayMs: Long = TimeUnit.MILLISECONDS.toMillis(100),
    private val maxDelayMs: Long = TimeUnit.MINUTES.toMillis(5),
    private val factor: Float = 2.0f,
    private val jitter: Float = 0.1f
) {
    @Volatile private var attempts: Int = 0
    @Volatile private var delay: Long = minDelayMs
    private val random: Random = Random(System.currentTimeMillis())

    private fun gaussianJitter(std: Float): Long = (random.nextGaussian() * std).toLong()

    fun getDelay(): Long = delay
    fun getAttempts(): Int = attempts

    fun increaseDelay() {
        delay = minOf(delay * factor, maxDelayMs.toFloat()).toLong()
        // Jitter is added after the cap. With the defaults, 100 ms becomes 200 ms plus noise with
        // a standard deviation of 20 ms, so a delay can slightly exceed maxDelayMs.
        delay += gaussianJitter(delay * jitter)
        attempts++
    }

    fun retry() = increaseDelay()

    fun reset() {
        delay = minDelayMs
        attempts = 0
    }

    fun hasAttempts(): Boolean = attempts > 0

    companion object
}
