/*
 * Click listener that hands the clicked view and its MainActivity to one of three static methods
 * by mode: 0 opens the donate link, 1 the live TV screen, any other value the category dialog from
 * search.
 */
package com.velneren.tv;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                MainActivity.openDonateLink(activity, v);
                break;
            case 1:
                MainActivity.openLiveTvScreen(activity, v);
                break;
            default:
                MainActivity.openCategoryDialogFromSearch(activity, v);
                break;
        }
    }
}
