/*
 * Runs tasks on a fixed pool whose waiting queue is a PriorityBlockingQueue, so queued tasks leave
 * in ascending priority order. Each entry point wraps the task in a ComparableFutureTask that
 * carries a long priority. Overloads without a priority use the current time in milliseconds, so
 * earlier submissions go first. newTaskFor returns an existing RunnableFuture unchanged, and
 * compareTo looks through one level of wrapping, so submit keeps the caller's priority.
 */
package alot.pro.alotpro.apiV2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {

    private PriorityExecutor(int corePoolSize, int maximumPoolSize,
                            long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * Core and maximum size are both nThreads with no keep-alive, so the pool never grows past
     * nThreads and extra tasks wait in the unbounded priority queue.
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        return new PriorityExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    /**
     * A single wrapper carries the given priority, and smaller values leave the queue first. While
     * fewer than nThreads workers exist, ThreadPoolExecutor hands a task straight to a new worker,
     * so ordering applies only to tasks that actually wait.
     */
    public void execute(Runnable command, long priority) {
        super.execute(new ComparableFutureTask<>(command, null, priority));
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> task) {
        // Returns the task itself if it is already a RunnableFuture, and wraps any other Callable.
        if (task instanceof RunnableFuture) {
            return (RunnableFuture<T>) task;
        }
        return new FutureTask<T>(task);
    }

    /**
     * super.submit gets this wrapper back from newTaskFor, then calls the overridden execute,
     * which wraps it again with the current time. compareTo reads the inner priority, so the value
     * given here decides the order.
     */
    public Future<?> submit(Runnable task,long priority) {
        return super.submit(new ComparableFutureTask(task, null, priority));
    }

    @Override
    @Deprecated
    public void execute(Runnable command) {
        execute(command, System.currentTimeMillis());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(final Runnable runnable, final T value) {
        // Returns the runnable unwrapped, so the queue receives the ComparableFutureTask built by
        // the caller. Any other runnable is wrapped.
        if (runnable instanceof RunnableFuture) {
            return (RunnableFuture<T>) runnable;
        }
        return new FutureTask<T>(runnable, value);
    }

    @Override
    public Future<?> submit(final Runnable task) {
        return submit(task, System.currentTimeMillis());
    }

    static class ComparableFutureTask<T> extends FutureTask<T> implements Comparable<ComparableFutureTask<T>> {
        volatile long priority = 0;
        volatile Runnable runnable = null;

        public ComparableFutureTask(Runnable runnable, T result, long priority) {
            super(runnable, result);
            this.priority = priority;
            this.runnable = runnable;
        }

        @Override
        public int hashCode() {
            if (runnable != null) return runnable.hashCode();
            return super.hashCode();
        }

        /**
         * Records the failure on the future, prints the stack trace and exits with status 1, so
         * any task that throws ends the whole process.
         */
        @Override
        protected void setException(Throwable throwable) {
            super.setException(throwable);
            throwable.printStackTrace();
            System.exit(1);
        }

        @Override
        public int compareTo(ComparableFutureTask<T> another) {
            long i = this.priority;
            long j = another.priority;

            // Uses the inner task's priority when this entry wraps another ComparableFutureTask,
            // as submit produces. For example, inner priorities 5 and 3 under outer timestamps
            // compare as 5 against 3, so the second runs first.
            if (runnable instanceof ComparableFutureTask) {
                i = ((ComparableFutureTask) runnable).priority;
            }
            if (another.runnable instanceof ComparableFutureTask) {
                j = ((ComparableFutureTask) another.runnable).priority;
            }
            return Long.valueOf(i).compareTo(j);
        }
    }
}
