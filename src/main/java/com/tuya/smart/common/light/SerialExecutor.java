/*
 * Holds runnable–executor pairs until drainQueue is called, then dispatches them in the order they
 * were added. After that, execute hands each new pair straight to its executor. The queue head and
 * the running flag are guarded by the instance monitor. Running is set once and never cleared, so
 * only the first drainQueue call dispatches anything.
 */
package com.tuya.smart.common.light;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SerialExecutor {

    public static final Logger logger = Logger.getLogger(SerialExecutor.class.getName());

    public static final class QueuedTask {
        public final Runnable task;
        public final Executor executor;
        public QueuedTask next;

        public QueuedTask(Runnable task, Executor executor, QueuedTask next) {
            this.task = task;
            this.executor = executor;
            this.next = next;
        }
    }

    public QueuedTask queueHead;
    public boolean running;

    /**
     * A RuntimeException from execute is logged and swallowed, so one failing pair does not stop
     * the rest of a drain.
     */
    public static void executeSafely(Runnable task, Executor executor) {
        try {
            executor.execute(task);
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE,
                    "RuntimeException while executing runnable " + task + " with executor " + executor, e);
        }
    }

    public void execute(Runnable task, Executor executor) {
        java.util.Objects.requireNonNull(task, "Runnable was null.");
        java.util.Objects.requireNonNull(executor, "Executor was null.");
        synchronized (this) {
            if (!running) {
                // Prepending is constant time but leaves the list newest-first.
                queueHead = new QueuedTask(task, executor, queueHead);
                return;
            }
        }
        // Runs outside the lock, so the executor is never called while the monitor is held.
        executeSafely(task, executor);
    }

    public void drainQueue() {
        QueuedTask head;
        synchronized (this) {
            // Later calls return at once; the queue was already taken by the first drain.
            if (running) {
                return;
            }
            running = true;
            head = queueHead;
            // Once running is true, new execute calls bypass the queue. They can therefore reach
            // their executor before queued tasks are dispatched.
            queueHead = null;
        }

        // The queue is stored newest-first; reverse it so tasks run in the order they were added
        QueuedTask reversed = null;
        // Added A, B, C gives C→B→A; after the loop, reversed is A→B→C.
        while (head != null) {
            QueuedTask next = head.next;
            head.next = reversed;
            reversed = head;
            head = next;
        }
        head = reversed;

        while (head != null) {
            QueuedTask task = head;
            // The link is read before dispatch, so the walk does not depend on what the task does.
            head = head.next;
            executeSafely(task.task, task.executor);
        }
    }
}
