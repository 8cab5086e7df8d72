/*
 * Marks a Runnable with a numeric priority that is passed to the executor.
 */
package alot.pro.alotpro.apiV2.runnable

interface PriorityRunnable : Runnable {
    val priority: Long
}
