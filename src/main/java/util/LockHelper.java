/*
 * Wraps each Condition call in lock and unlock, since signalling or awaiting a Condition needs its
 * lock held.
 */
package util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Signal and wait on a condition under its lock.
 */
public final class LockHelper {

    private LockHelper() {
    }

    public static void signal(Lock lock, Condition condition) {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public static void waitFor(Lock lock, Condition condition, long timeoutMs) {
        lock.lock();
        try {
            // Waits once; a signal, the timeout and a spurious wakeup all return the same way,
            // because the await result is dropped.
            condition.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }
}
