/*
 * Wraps one deferred ExoPlayerActivity action on a specific ImageButton as a Runnable, chosen by
 * kind. The two constructors take the button and activity in opposite orders but set the same
 * three fields, so either one builds an equivalent task.
 */
package com.velneren.tv;

import android.widget.ImageButton;

public final class ExoPlayerButtonRunnable implements Runnable {
    public final int kind;
    public final ImageButton button;
    public final ExoPlayerActivity activity;

    public ExoPlayerButtonRunnable(ImageButton button, ExoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any kind other than 0, 1 or 2 runs the handler that shows the controller and focuses the
        // button.
        switch (kind) {
            case 0:
                ExoPlayerActivity.focusButtonAndRemember(button, activity);
                return;
            case 1:
                ExoPlayerActivity.focusButton(button, activity);
                return;
            case 2:
                ExoPlayerActivity.finishRefresh(button, activity);
                return;
            default:
                ExoPlayerActivity.showControllerAndFocus(button, activity);
                return;
        }
    }

    public ExoPlayerButtonRunnable(ExoPlayerActivity activity, ImageButton button, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.button = button;
    }
}
