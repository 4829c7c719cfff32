/*
 * Shows a list of Playlist channels as grid cells, with Glide loading each logo and the default
 * logo standing in while it loads or if it fails. Every bind attaches kind-1 click and focus
 * listeners that lead into the statics of ChannelViewHolder's companion. On a click the channel is
 * wrapped in a one-entry Server and resolved by PlaylistResolver. The resolved result, filled in
 * from the original channel, is serialized with Gson into the extras that start ExoPlayerActivity.
 */
package com.velneren.tv

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson

/**
 * The Live TV channel grid: each cell shows a channel's logo and its id as name. A tap resolves
 * the channel's playlist and opens the player.
 */
class LiveTVAdapter : RecyclerView.Adapter<LiveTVAdapter.ChannelViewHolder>() {

    private var channels: List<Playlist> = emptyList()

    /**
     * Keeps the caller's list object itself, so later changes to that list reach the grid only
     * after another submit; notifyDataSetChanged redraws every cell because no diff is computed.
     */
    fun submitList(list: List<Playlist>) {
        channels = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder =
        ChannelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_channel, parent, false))

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val playlist = channels[position]
        // A null id leaves the name blank.
        holder.name.text = playlist.id
        Glide.with(holder.itemView.context)
            .load(playlist.logo)
            .placeholder(R.drawable.default_logo)
            .error(R.drawable.default_logo)
            .into(holder.logo)
        // Listeners are replaced on every bind because holders are recycled, so each click
        // captures the channel now shown in this cell.
        holder.itemView.setOnClickListener(AdapterClickListener(this, holder, playlist, 1))
        holder.itemView.onFocusChangeListener = AdapterFocusChangeListener(1)
    }

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.channelLogo)
        val name: TextView = view.findViewById(R.id.channelName)

        /** The statics AdapterClickListener and AdapterFocusChangeListener (kind 1) call. */
        companion object {
            @JvmStatic
            fun onChannelClick(adapter: LiveTVAdapter, holder: ChannelViewHolder, playlist: Playlist, view: View?) {
                val context = holder.itemView.context
                // Key and label both take the channel id, and a null id or url is passed on as an
                // empty string.
                val server = Server(key = playlist.id ?: "", url = playlist.url ?: "", label = playlist.id ?: "", headers = playlist.headers)
                PlaylistResolver.resolvePlaylist(context, server, { resolved ->
                    // A url without an "id" query parameter resolves to a bare playlist; the
                    // channel's own id, group, headers and DRM then stay with it.
                    val channel = resolved.copy(
                        id = resolved.id ?: playlist.id,
                        group = resolved.group ?: playlist.group,
                        headers = resolved.headers ?: playlist.headers,
                        drmConfig = resolved.drmConfig ?: playlist.drmConfig,
                    )
                    val gson = Gson()
                    val intent = Intent(context, ExoPlayerActivity::class.java).apply {
                        putExtra("playlistJson", gson.toJson(channel))
                        // serversJson holds only the server built above.
                        putExtra("serversJson", gson.toJson(listOf(server)))
                        putExtra("activeUrl", channel.url)
                        // Falls back to the url when neither the resolved nor the original channel
                        // has an id.
                        putExtra("activeId", channel.id ?: channel.url)
                        putExtra("currentPlayingUrl", channel.url)
                        // An empty or null header map leaves the extra out entirely.
                        channel.headers?.takeIf { it.isNotEmpty() }
                            ?.let { putExtra("customHeadersJson", gson.toJson(it)) }
                    }
                    context.startActivity(intent)
                })
            }

            @JvmStatic
            fun onFocusChanged(view: View, hasFocus: Boolean) {
                // A focused cell grows by 8 percent, and losing focus animates it back to full
                // size over 150 ms.
                val scale = if (hasFocus) 1.08f else 1.0f
                view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
            }
        }
    }
}
