/*
 * Forwards keyboard editor actions from a splash-screen text field to SplashActivity. It returns
 * the handler's result so Android knows whether the action was consumed.
 */
package com.velneren.tv;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SplashActivityEditorActionListener implements TextView.OnEditorActionListener {
    public SplashActivity activity;

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        return SplashActivity.handleEditorAction(activity, textView, n, keyEvent);
    }

    public SplashActivityEditorActionListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
