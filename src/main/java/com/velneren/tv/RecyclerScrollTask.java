/*
 * Runnable that carries a target and a position so a focus or scroll step can run later. Modes 0
 * to 6 cast the target to a RecyclerView and call one of seven focus helpers; any other mode casts
 * it to a LinearLayoutManager for scrollToOffset.
 */
package com.velneren.tv;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScrollTask implements Runnable {
    public final int mode;
    /**
     * Typed Object because the mode decides its class; a RecyclerView given with a mode outside 0
     * to 6, or a layout manager with modes 0 to 6, fails with ClassCastException when run.
     */
    public final Object target;
    public final int position;

    public RecyclerScrollTask(Object target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ExoPlayerActivity.focusServerItem((RecyclerView) target, position);
                break;
            case 1:
                ExoPlayerActivity.focusListItem((RecyclerView) target, position);
                break;
            case 2:
                ExoPlayerActivity.focusChannelItem((RecyclerView) target, position);
                break;
            case 3:
                ChannelAttachListener.focusChildAt((RecyclerView) target, position);
                break;
            case 4:
                ChannelAttachListener.focusChildAtDeferred((RecyclerView) target, position);
                break;
            case 5:
                ServerButtonsAttachListener.focusChildAtPosition((RecyclerView) target, position);
                break;
            case 6:
                ServerButtonsAttachListener.focusChildAfterLayout((RecyclerView) target, position);
                break;
            default:
                ChannelButtonsKt.scrollToOffset((LinearLayoutManager) target, position);
                break;
        }
    }
}
