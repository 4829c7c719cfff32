/*
 * Key listener whose mode is fixed by the constructor used: the one taking a View sets 0 and
 * routes keys to handleServerListKey, the one taking an ImageButton sets 1 and routes them to
 * handleChannelKey. Both store the activity, list and container the same way.
 */
package com.velneren.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

public final class PlayerKeyListener implements View.OnKeyListener {
    public final int mode;
    public final ExoPlayerActivity activity;

    public final RecyclerView recyclerView;

    public final FrameLayout container;

    public final View view;

    public PlayerKeyListener(ExoPlayerActivity activity, RecyclerView recyclerView, View view,
                             FrameLayout container) {
        this.mode = 0;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.view = view;
        this.container = container;
    }

    public PlayerKeyListener(ExoPlayerActivity activity, ImageButton button,
                             RecyclerView recyclerView, FrameLayout container) {
        this.mode = 1;
        this.activity = activity;
        // The ImageButton goes into the shared View field; onKey casts it back, which holds
        // because mode 1 is set only by this constructor.
        this.view = button;
        this.recyclerView = recyclerView;
        this.container = container;
    }

    @Override
    public boolean onKey(View dialogRoot, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0:
                // The handler's return value is passed straight back; true marks the key as
                // consumed.
                return ExoPlayerActivity.handleServerListKey(activity, recyclerView, view, container, dialogRoot, keyCode, event);
            default:
                return ExoPlayerActivity.handleChannelKey(activity, (ImageButton) view, recyclerView, container, dialogRoot, keyCode, event);
        }
    }
}
