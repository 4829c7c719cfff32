/*
 * Shares one View.OnKeyListener between the splash screen and the search helper. Kind 0 casts arg
 * to SplashActivity and any other kind casts it to SearchHelper. The handler's boolean tells
 * Android whether the key was consumed.
 */
package com.velneren.tv;

import android.view.KeyEvent;
import android.view.View;

import com.velneren.tv.utils.SearchHelper;

public final class KeyEventListener implements View.OnKeyListener {
    public final int kind;
    public final Object arg;

    public KeyEventListener(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        switch (kind) {
            case 0:
                return SplashActivity.handleKey((SplashActivity) arg, v, keyCode, keyEvent);
            default:
                return SearchHelper.handleSearchKey((SearchHelper) arg, v, keyCode, keyEvent);
        }
    }
}
