/*
 * Forwards focus changes to one of four static focus handlers in the adapter classes, picked by
 * the kind given at construction; the listener holds no other state.
 */
package com.velneren.tv;

import android.view.View;

import com.velneren.tv.adapter.ChannelAdapter;
import com.velneren.tv.adapter.ServerAdapter;

public final class AdapterFocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;

    public AdapterFocusChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        // Kinds 0, 1 and 2 map to the event, live-TV and channel handlers; every other value, not
        // only 3, falls through to the server handler.
        switch (kind) {
            case 0:
                EventAdapter.applyFocusScale(view, b);
                return;
            case 1:
                LiveTVAdapter.ChannelViewHolder.onFocusChanged(view, b);
                return;
            case 2:
                ChannelAdapter.animateChannelFocus(view, b);
                return;
            default:
                ServerAdapter.animateFocusScale(view, b);
                return;
        }
    }
}
