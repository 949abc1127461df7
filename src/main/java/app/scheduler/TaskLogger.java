package app.scheduler;

import java.util.logging.Logger;

/**
 * Holds the one logger that task events are written to.
 */
public final class TaskLogger {
    public static final TaskLogger INSTANCE = new TaskLogger();
    private final Logger logger = Logger.getLogger(TaskLogger.class.getName());

    private TaskLogger() {
    }

    public final Logger logger() {
        return this.logger;
    }
}
