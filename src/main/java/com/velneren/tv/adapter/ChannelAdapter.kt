package com.velneren.tv.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velneren.tv.AdapterFocusChangeListener
import com.velneren.tv.Playlist
import com.velneren.tv.R

/**
 * The player's channel buttons: one item_channel_button per channel (name = Playlist.id, logo), the
 * channel playing activeUrl marked as selected. Choosing one marks it and hands it to onChannelSelected
 * (a lambda or a Java Function1 such as PlayerCallback).
 */
class ChannelAdapter(
    private val context: Context,
    private val channels: List<Playlist>,
    /** Url of the channel marked active. */
    var activeUrl: String?,
    private val onChannelSelected: (Playlist) -> Any?
) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

    /** One channel button: its label and logo. */
    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /** Shows the channel's name. */
        val label: TextView = view.findViewById(R.id.channel_label)
        /** Shows the channel's logo. */
        val logo: ImageView = view.findViewById(R.id.channel_logo)
    }

    /** Inflates item_channel_button. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel_button, parent, false))

    /** Number of channels. */
    override fun getItemCount() = channels.size

    /** Binds name, logo, active mark and the click and focus listeners. */
    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val playlist = channels[position]
        holder.label.text = playlist.id
        Glide.with(context).load(playlist.logo).placeholder(R.drawable.ic_placeholder).into(holder.logo)
        holder.itemView.isSelected = playlist.url == activeUrl
        holder.itemView.setOnClickListener(AdapterClickListener(this, playlist, 0))
        holder.itemView.onFocusChangeListener = AdapterFocusChangeListener(2)
    }

    companion object {
        /** A channel button's click (AdapterClickListener mode 0): marks playlist active and hands it on. */
        @JvmStatic
        @SuppressLint("NotifyDataSetChanged")
        fun handleChannelClick(adapter: ChannelAdapter, playlist: Playlist, view: View?) {
            adapter.activeUrl = playlist.url
            adapter.notifyDataSetChanged()
            adapter.onChannelSelected(playlist)
        }

        /** A channel button's focus change (AdapterFocusChangeListener kind 2): grows it while focused. */
        @JvmStatic
        fun animateChannelFocus(view: View, hasFocus: Boolean) {
            val scale = if (hasFocus) 1.1f else 1f
            view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
        }
    }
}
