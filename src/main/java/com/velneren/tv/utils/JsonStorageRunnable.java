package com.velneren.tv.utils;

import callbacks.StorageCallback;

/**
 * Key-less counterpart of JsonStorageTask: mode 0 calls notifyFetchEmpty, any other value calls
 * deliverFailureEmpty.
 */
public final class JsonStorageRunnable implements Runnable {
    public final int mode;
    public final StorageCallback callback;

    public JsonStorageRunnable(StorageCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                JsonStorage.notifyFetchEmpty(callback);
                break;
            default:
                JsonStorage$fetch$3.deliverFailureEmpty(callback);
                break;
        }
    }
}
