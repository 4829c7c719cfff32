package com.velneren.tv.utils;

import callbacks.FetchListener;

/**
 * Runs one FetchListener delivery for path: mode 0 calls notifyFetchWithUpdateValue, any other
 * value calls deliverUpdatedValue.
 */
public final class JsonFetchTask implements Runnable {
    public final int mode;
    public final FetchListener listener;

    public final String path;

    public JsonFetchTask(FetchListener listener, String path, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                JsonStorage.notifyFetchWithUpdateValue(listener, path);
                break;
            default:
                JsonStorage$fetchWithUpdate$3.deliverUpdatedValue(listener, path);
                break;
        }
    }
}
