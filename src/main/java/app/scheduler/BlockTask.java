/*
 * Task whose execute runs the supplied block once and returns -1. It also keeps copies of its name
 * and daemon flag in its own fields.
 */
package app.scheduler;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class BlockTask extends Task {

    final String blockName;
    final boolean blockDaemon;

    final Function0<Unit> block;

    public BlockTask(String name, boolean daemon, Function0<Unit> block) {
        super(name, daemon);
        blockName = name;
        blockDaemon = daemon;
        this.block = block;
    }

    @Override // app.scheduler.Task
    public long execute() {
        block.invoke();
        return -1L;
    }
}
