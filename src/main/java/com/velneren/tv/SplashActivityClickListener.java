/*
 * Sends splash-screen clicks to SplashActivity: kind 0 runs the start handler and any other kind
 * the skip handler, passing the activity and the clicked view.
 */
package com.velneren.tv;

import android.view.View;

public final class SplashActivityClickListener implements View.OnClickListener {
    public int kind;
    public SplashActivity activity;

    public SplashActivityClickListener(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SplashActivity.onStartClick(activity, view);
                return;
            default:
                SplashActivity.onSkipClick(activity, view);
                return;
        }
    }
}
