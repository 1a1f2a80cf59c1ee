package games.callbacks;

/**
 * A flag that can be set once and cannot be reset.
 */
public final class OneShotFlag {
    private static final OneShotFlag INSTANCE = new OneShotFlag();
    /**
     * Volatile, so a markReady on one thread is seen by isReady on others without locking.
     */
    private volatile boolean ready = false;

    OneShotFlag() {
    }

    public static OneShotFlag getInstance() {
        return INSTANCE;
    }

    /**
     * There is no method to clear the flag, so once set it stays set for the process.
     */
    public final void markReady() {
        ready = true;
    }

    public final boolean isReady() {
        return ready;
    }
}
