/*
 * Runs a deferred splash-screen step: step 0 opens the main screen, step 1 checks for an update,
 * and any other value finishes the splash. Both fields are public and not final, so they can be
 * changed before the runnable executes.
 */
package com.velneren.tv;

public final class SplashActivityRunnable implements Runnable {
    public int step;
    public SplashActivity activity;

    public SplashActivityRunnable(SplashActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0:
                SplashActivity.openMainScreen(activity);
                return;
            case 1:
                SplashActivity.checkForUpdate(activity);
                return;
            default:
                SplashActivity.finishSplash(activity);
                return;
        }
    }
}
