/*
 * Runnable that calls one of three MemoryCleaner static methods by mode: 0 cancelNoop, 1
 * scheduleNoop, 2 runCleanupTask.
 */
package com.velneren.tv.utils;

public final class MemoryCleanerTask implements Runnable {
    public final int mode;

    public MemoryCleanerTask(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MemoryCleaner.cancelNoop();
                break;
            case 1:
                MemoryCleaner.scheduleNoop();
                break;
            case 2:
                MemoryCleaner.runCleanupTask();
                break;
            // Other modes, negatives included, make run return without any call.
            default:
                {
                    // Does nothing (datatransport's receiver has no public field to read)
                    break;
                }
        }
    }
}
