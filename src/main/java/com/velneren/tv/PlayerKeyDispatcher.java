/*
 * Key listener that carries the player's layout, list, button and view so a static handler can act
 * on them when a key arrives on the view it is attached to.
 */
package com.velneren.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Key listener whose mode is set by the caller; 0 sends keys to
 * ChannelAttachListener, any other value to
 * ServerButtonsAttachListener.
 */
public final class PlayerKeyDispatcher implements View.OnKeyListener {
    /**
     * Fixed at construction; the five other fields go in the same order to either handler, so both
     * handlers must take the same parameter list.
     */
    public final int mode;
    public final ExoPlayerActivity activity;

    public final FrameLayout layout;

    public final RecyclerView recyclerView;

    public final ImageButton button;

    public final View view;

    public PlayerKeyDispatcher(ExoPlayerActivity activity, FrameLayout layout,
                               RecyclerView recyclerView, ImageButton button, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.layout = layout;
        this.recyclerView = recyclerView;
        this.button = button;
        this.view = view;
    }

    /**
     * The handler's boolean is returned as is; true tells Android the key was consumed, so the
     * view's default key handling does not run.
     */
    @Override
    public boolean onKey(View anchor, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0:
                return ChannelAttachListener.handleChannelKey(activity, layout, recyclerView, button, view, anchor, keyCode, event);
            default:
                return ServerButtonsAttachListener.handleDpadKey(activity, layout, recyclerView, button, view, anchor, keyCode, event);
        }
    }
}
