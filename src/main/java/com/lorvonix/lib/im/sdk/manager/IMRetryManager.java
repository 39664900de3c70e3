package com.lorvonix.lib.im.sdk.manager;

/**
 * Counts the pulls retried after result -6, per inbox. A pull is retried at most MAX_RETRY times in
 * a row; a successful pull starts the count again.
 */
class IMRetryManager {
    private static final int MAX_RETRY = 3;
    private static final IMRetryManager INSTANCE = new IMRetryManager();

    private int retries;
    private int cargoRetries;

    static IMRetryManager getInstance() {
        return INSTANCE;
    }

    synchronized boolean shouldRetry(boolean isCargo) {
        return (isCargo ? cargoRetries : retries) < MAX_RETRY;
    }

    synchronized void failure(boolean isCargo) {
        if (isCargo) {
            cargoRetries++;
        } else {
            retries++;
        }
    }

    synchronized void success(boolean isCargo) {
        if (isCargo) {
            cargoRetries = 0;
        } else {
            retries = 0;
        }
    }
}
