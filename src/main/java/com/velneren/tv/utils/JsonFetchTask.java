package com.velneren.tv.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Runs one fetchWithUpdate delivery for path: mode 0 calls notifyFetchWithUpdateValue, any other
 * value calls deliverUpdatedValue.
 */
public final class JsonFetchTask implements Runnable {
    public final int mode;
    public final Function3<String, Boolean, Boolean, Unit> listener;

    public final String path;

    public JsonFetchTask(Function3<String, Boolean, Boolean, Unit> listener, String path, int mode) {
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
                JsonStorage.deliverUpdatedValue(listener, path);
                break;
        }
    }
}
