/*
 * Base for named scheduled work. Subclasses supply execute, while the task records its daemon
 * flag, a timestamp that starts at -1 and is changed only through setTimestamp, and the one
 * TaskQueue it belongs to.
 */
package app.scheduler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Task {
    private final boolean daemon;
    private final String name;
    private long timestamp;
    private TaskQueue queue;

    public Task(String name, boolean daemon) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.daemon = daemon;
        this.timestamp = -1L;
    }

    public final boolean isDaemon() {
        return this.daemon;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final TaskQueue getQueue() {
        return this.queue;
    }

    public final void setQueue(TaskQueue queue) {
        Intrinsics.checkNotNullParameter(queue, "queue");
        // Binding happens once: setting the same queue again does nothing, but a different queue
        // throws IllegalStateException. The parameter check forbids null, so a bound queue cannot
        // be cleared through this method.
        TaskQueue taskQueue = this.queue;
        if (taskQueue == queue) {
            return;
        }
        if (!(taskQueue == null)) {
            throw new IllegalStateException("task is in multiple queues".toString());
        }
        this.queue = queue;
    }

    public abstract long execute();

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return this.name;
    }

    // Bit 2 of the mask makes the task a daemon by default.
    public Task(String name, boolean daemon, int mask, DefaultConstructorMarker marker) {
        this(name, (mask & 2) != 0 ? true : daemon);
    }
}
