/*
 * Lazily created singleton around one cached thread pool. The pool reuses idle threads and creates
 * new ones when none are free.
 */
package cn.mj.sdk.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background threads (a cached pool). */
public class ThreadManager {
    private static ThreadManager instance;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
