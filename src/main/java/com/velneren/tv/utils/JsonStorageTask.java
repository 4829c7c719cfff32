/*
 * Runnable pairing a string with a two-argument callback so JsonStorage can hand the value over
 * later through one of seven static helpers.
 */
package com.velneren.tv.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Hands value to one of JsonStorage's delivery helpers chosen by mode: 0 to 3 are fetch's, and
 * the rest forceRefresh's.
 */
public final class JsonStorageTask implements Runnable {
    public final int mode;
    public final Function2<String, Boolean, Unit> callback;

    public final String value;

    /**
     * Value comes first and mode last, unlike the field order; callback and value reach the chosen
     * helper unchanged.
     */
    public JsonStorageTask(String value, Function2<String, Boolean, Unit> callback, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        // Modes 0 to 5 each pick one helper; 6 and any value outside 0 to 5, negatives included,
        // fall to deliverForceStaleValue, so an unknown mode is never rejected.
        switch (mode) {
            case 0:
                JsonStorage.notifyFetchValue(callback, value);
                break;
            case 1:
                JsonStorage.deliverResponseFallback(callback, value);
                break;
            case 2:
                JsonStorage.deliverResponseValue(callback, value);
                break;
            case 3:
                JsonStorage.deliverFailureValue(callback, value);
                break;
            case 4:
                JsonStorage.deliverForceFailureValue(callback, value);
                break;
            case 5:
                JsonStorage.deliverForceFreshValue(callback, value);
                break;
            default:
                JsonStorage.deliverForceStaleValue(callback, value);
                break;
        }
    }
}
