package com.velneren.tv;

import android.view.View;

/**
 * Forwards clicks to MainActivity together with the bound string value.
 */
public final class MainActivityClickListener implements View.OnClickListener {

    public final String value;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, String value) {
        // The click is handed on with the stored value and the activity. The clicked view is
        // passed along unchanged.
        this.value = value;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.openUpdateLink(value, activity, v);
    }
}
