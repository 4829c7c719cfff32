/*
 * Forwards focus gains and losses on player views to ExoPlayerActivity: kind 0 goes to the control
 * handler and any other value to the top-bar handler.
 */
package com.velneren.tv;

import android.view.View;

public final class ExoPlayerFocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ExoPlayerActivity activity;

    public ExoPlayerFocusChangeListener(ExoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        switch (kind) {
            case 0:
                // The boolean is the view's new focus state, passed on unchanged.
                ExoPlayerActivity.onControlFocusChanged(activity, view, b);
                return;
            default:
                ExoPlayerActivity.onTopBarFocusChanged(activity, view, b);
                return;
        }
    }
}
