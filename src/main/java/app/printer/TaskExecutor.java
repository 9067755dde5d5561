/*
 * A process-wide singleton that hands each Runnable to one fixed pool of twenty threads per
 * available processor, for example 80 threads on four cores. Extra tasks wait in the pool's queue.
 */
package app.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 20);

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
