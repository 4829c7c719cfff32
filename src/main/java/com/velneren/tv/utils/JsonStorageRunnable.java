/*
 * Runnable holding only a two-argument callback, so JsonStorage can later run one of its two
 * empty-result helpers for it.
 */
package com.velneren.tv.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Value-less counterpart of JsonStorageTask: mode 0 calls notifyFetchEmpty, any other value calls
 * deliverFailureEmpty.
 */
public final class JsonStorageRunnable implements Runnable {
    /**
     * Only 0 is special; every other value, negatives included, runs deliverFailureEmpty.
     */
    public final int mode;
    public final Function2<String, Boolean, Unit> callback;

    public JsonStorageRunnable(Function2<String, Boolean, Unit> callback, int mode) {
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
                JsonStorage.deliverFailureEmpty(callback);
                break;
        }
    }
}
