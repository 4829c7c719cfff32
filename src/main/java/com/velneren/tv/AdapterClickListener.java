/*
 * Routes a click on a RecyclerView row to one of two adapter handlers, chosen by the integer kind
 * fixed at construction. The listener keeps the adapter, view holder and bound item. On a click,
 * onClick casts them to the concrete types that kind implies and passes them on with the clicked
 * view.
 */
package com.velneren.tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    public AdapterClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Object object, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.item = object;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 expects an EventAdapter, an EventViewHolder and an Event; any other value expects
        // LiveTVAdapter types and a Playlist. A mismatched kind makes these casts throw
        // ClassCastException at click time rather than at construction.
        switch (kind) {
            case 0:
                EventAdapter eventAdapter = (EventAdapter) adapter;
                EventAdapter.EventViewHolder eventViewHolder = (EventAdapter.EventViewHolder) holder;
                Event event = (Event) item;
                EventAdapter.dispatchItemClick(eventAdapter, eventViewHolder, event, view);
                return;
            default:
                LiveTVAdapter liveTVAdapter = (LiveTVAdapter) adapter;
                LiveTVAdapter.ChannelViewHolder channelViewHolder = (LiveTVAdapter.ChannelViewHolder) holder;
                Playlist playlist = (Playlist) item;
                LiveTVAdapter.ChannelViewHolder.onChannelClick(liveTVAdapter, channelViewHolder, playlist, view);
                return;
        }
    }
}
