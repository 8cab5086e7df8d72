/*
 * Runs tasks on a ScheduledThreadPoolExecutor. Each task given to execute, scheduleAtFixedRate or
 * scheduleWithFixedDelay is wrapped so that a thrown error is printed before it propagates. Tasks
 * given to schedule or submit are not wrapped.
 */
package app.text

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LoggingScheduledExecutor(corePoolSize: Int, private val name: String) : ScheduledThreadPoolExecutor(corePoolSize) {
    private fun wrap(runnable: Runnable): Runnable {
        return LoggingRunnable(runnable)
    }

    override fun execute(runnable: Runnable) {
        super.execute(wrap(runnable))
    }

    override fun scheduleAtFixedRate(
        runnable: Runnable,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit
    ): ScheduledFuture<*> {
        return super.scheduleAtFixedRate(wrap(runnable), initialDelay, period, unit)
    }

    override fun scheduleWithFixedDelay(
        runnable: Runnable,
        initialDelay: Long,
        delay: Long,
        unit: TimeUnit
    ): ScheduledFuture<*> {
        return super.scheduleWithFixedDelay(wrap(runnable), initialDelay, delay, unit)
    }

    private inner class LoggingRunnable(
        private val runnable: Runnable
    ) : Runnable {
        override fun run() {
            try {
                runnable.run()
            } catch (e: Throwable) {
                System.err.println("error in executing: " +
                        runnable.toString() +
                        ". It will no longer be run!")
                e.printStackTrace()
                throw RuntimeException(e)
            }
        }
    }
}
