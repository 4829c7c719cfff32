package com.velneren.tv.utils;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/**
 * Runnable form of the MemoryCleaner steps: mode 0 calls cancelNoop, 1 scheduleNoop, 2
 * runCleanupTask, and any other value takes the default branch.
 */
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
            default:
                {
                    // Only reads the receiver's static field; the value is not used
                    int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
                    break;
                }
        }
    }
}
