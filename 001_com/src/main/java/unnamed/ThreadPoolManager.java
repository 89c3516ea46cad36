package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads of the ISLab crypto library, made once by initThreadPool.
 */
public class ThreadPoolManager {

    private static ExecutorService sExecutor;

    public static synchronized void initThreadPool() {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
    }
}
