/*
 * Provides one process-wide fixed thread pool through a singleton; callers hand it Runnables that
 * run asynchronously, with no result or completion signal returned to them.
 */
package printer.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    /**
     * The pool size is twenty threads per available processor; for example, 8 processors give 160
     * threads.
     */
    private ExecutorService executor = Executors.newFixedThreadPool((Runtime.getRuntime().availableProcessors() * 20));


    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {


        this.executor.execute(runnable);
    }
}
