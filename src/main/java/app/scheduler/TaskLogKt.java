/*
 * Logging helpers for the scheduler. log writes a FINE record made of the queue name, the message
 * padded to 22 characters and the task name. formatDuration renders a nanosecond count in µs, ms
 * or s.
 */
package app.scheduler;

import java.util.Arrays;
import java.util.logging.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class TaskLogKt {
    public static final void log(Task task, TaskQueue queue, String message) {
        writeLog(task, queue, message);
    }

    // Rounds to the nearest unit (µs, ms or s) and pads the result to six characters.
    public static final String formatDuration(long nanos) {
        StringBuilder sb;
        String formatted;
        // Each threshold sits half a unit short of the next unit, so values that would round to
        // 1000 move up a unit: 999_499 ns gives 999 µs, but 999_500 ns gives (999_500 + 500_000) /
        // 1_000_000 = 1 ms.
        if (nanos > -999500000L) {
            if (nanos > -999500L) {
                // Zero and negatives down to -999_499 ns print in µs and round away from zero by
                // subtracting 500 before the truncating division: -1_500 gives -2000 / 1000 = -2,
                // and 0 gives -500 / 1000 = 0.
                if (nanos <= 0L) {
                    sb = new StringBuilder();
                    sb.append((nanos - 500) / 1000);
                    sb.append(" \u00b5s");
                    formatted = sb.toString();
                } else if (nanos >= 999500L) {
                    if (nanos < 999500000L) {
                        sb = new StringBuilder();
                        sb.append((nanos + 500000) / 1000000);
                        sb.append(" ms");
                        formatted = sb.toString();
                    } else {
                        sb = new StringBuilder();
                        // Seconds carry a trailing space, so their text stays as wide as the
                        // two-letter units. For example, 2_400_000_000 ns gives 2_900_000_000 /
                        // 1e9 = 2, printed as "2 s ".
                        formatted = sb.append((nanos + 500000000) / 1000000000).append(" s ").toString();
                    }
                } else {
                    sb = new StringBuilder();
                    sb.append((nanos + 500) / 1000);
                    sb.append(" \u00b5s");
                    formatted = sb.toString();
                }
            } else {
                sb = new StringBuilder();
                sb.append((nanos - 500000) / 1000000);
                sb.append(" ms");
                formatted = sb.toString();
            }
        } else {
            sb = new StringBuilder();
            formatted = sb.append((nanos - 500000000) / 1000000000).append(" s ").toString();
        }
        // %6s right-aligns to at least six characters and never truncates, so "5 ms" gains two
        // leading spaces.
        String str = String.format("%6s", Arrays.copyOf(new Object[]{formatted}, 1));
        Intrinsics.checkNotNullExpressionValue(str, "format(format, *args)");
        return str;
    }

    private static final void writeLog(Task task, TaskQueue taskQueue, String message) {
        Logger logger = TaskLogger.INSTANCE.logger();
        String name = taskQueue.getName();
        // Left-aligning the message to 22 characters keeps the ": task" part in a column.
        String paddedMessage = String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1));
        Intrinsics.checkNotNullExpressionValue(paddedMessage, "format(format, *args)");
        logger.fine(name + " " + paddedMessage + ": " + task.getName());
    }
}
