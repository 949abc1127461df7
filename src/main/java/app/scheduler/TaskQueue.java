package app.scheduler;

/**
 * A named queue of tasks; Task.setQueue attaches a task to it and TaskLogKt prints its name.
 */
public final class TaskQueue {
    private final String name;

    public TaskQueue(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
