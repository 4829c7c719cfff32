/*
 * Click listener that forwards the clicked view and its LiveTVActivity to one of three static
 * activity methods by mode: 0 the filter button handler, 1 the donate link, any other value the
 * closing transition.
 */
package com.velneren.tv;

import android.view.View;

public final class LiveTVClickListener implements View.OnClickListener {
    public final int mode;
    public final LiveTVActivity activity;

    public LiveTVClickListener(LiveTVActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                LiveTVActivity.onFilterButtonClicked(activity, v);
                break;
            case 1:
                LiveTVActivity.openDonateLink(activity, v);
                break;
            default:
                LiveTVActivity.closeActivityWithTransition(activity, v);
                break;
        }
    }
}
