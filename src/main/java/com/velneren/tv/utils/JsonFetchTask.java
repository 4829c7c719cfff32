/*
 * Wraps a three-argument listener and a string so JsonStorage can run one of its two delivery
 * helpers later as a Runnable.
 */
package com.velneren.tv.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Runs one fetchWithUpdate delivery of value: mode 0 calls notifyFetchWithUpdateValue, any other
 * value calls deliverUpdatedValue.
 */
public final class JsonFetchTask implements Runnable {
    /**
     * Set once at construction; any nonzero value, negatives included, selects
     * deliverUpdatedValue.
     */
    public final int mode;
    public final Function3<String, Boolean, Boolean, Unit> listener;

    public final String value;

    public JsonFetchTask(Function3<String, Boolean, Boolean, Unit> listener, String value, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                JsonStorage.notifyFetchWithUpdateValue(listener, value);
                break;
            default:
                JsonStorage.deliverUpdatedValue(listener, value);
                break;
        }
    }
}
