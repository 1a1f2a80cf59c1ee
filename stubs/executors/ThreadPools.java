package executors;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stands in for the SDK's shared thread pools: one executor of daemon worker threads.
 */
public final class ThreadPools {
    public static final Executor EXECUTOR = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setNameFormat("ThreadPools-%d").setDaemon(true).build());
}
