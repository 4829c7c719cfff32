package com.velneren.tv.utils;

import callbacks.StorageCallback;

/**
 * Hands key to one delivery helper chosen by mode: 0 goes to JsonStorage, 1 to 3 to
 * JsonStorage$fetch$3, and the rest to JsonStorage$forceRefresh$1.
 */
public final class JsonStorageTask implements Runnable {
    public final int mode;
    public final StorageCallback callback;

    public final String key;

    public JsonStorageTask(String key, StorageCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                JsonStorage.notifyFetchValue(callback, key);
                break;
            case 1:
                JsonStorage$fetch$3.deliverResponseFallback(callback, key);
                break;
            case 2:
                JsonStorage$fetch$3.deliverResponseValue(callback, key);
                break;
            case 3:
                JsonStorage$fetch$3.deliverFailureValue(callback, key);
                break;
            case 4:
                JsonStorage$forceRefresh$1.deliverForceFailureValue(callback, key);
                break;
            case 5:
                JsonStorage$forceRefresh$1.deliverForceFreshValue(callback, key);
                break;
            // Modes above 5 and negative modes all end here.
            default:
                JsonStorage$forceRefresh$1.deliverForceStaleValue(callback, key);
                break;
        }
    }
}
