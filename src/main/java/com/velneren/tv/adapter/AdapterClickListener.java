/*
 * Row click listener bound to an adapter and one item: mode 0 treats them as ChannelAdapter and
 * Playlist for handleChannelClick, any other mode as ServerAdapter and Server for
 * handleServerClick.
 */
package com.velneren.tv.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velneren.tv.Playlist;
import com.velneren.tv.Server;

public final class AdapterClickListener implements View.OnClickListener {
    public final int mode;
    public final RecyclerView.Adapter adapter;

    /**
     * Captured when the listener is made, so the row reports this item until a new listener is set
     * on it.
     */
    public final Object item;

    public AdapterClickListener(RecyclerView.Adapter adapter, Object item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ChannelAdapter.handleChannelClick((ChannelAdapter) adapter, (Playlist) item, v);
                break;
            default:
                ServerAdapter.handleServerClick((ServerAdapter) adapter, (Server) item, v);
                break;
        }
    }
}
