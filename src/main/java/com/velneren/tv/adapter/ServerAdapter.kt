package com.velneren.tv.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velneren.tv.AdapterFocusChangeListener
import com.velneren.tv.R
import com.velneren.tv.Server

/**
 * An event's server buttons: one item_server_button per server (label = Server.label), the server
 * whose url is activeUrl marked as selected. Choosing one marks it and hands it to onServerSelected
 * (a lambda or a Java Function1 such as PlayerCallback).
 * The caller gives the RecyclerView a horizontal LinearLayoutManager.
 */
class ServerAdapter(
    private val servers: List<Server>,
    /** Url of the server marked active. */
    var activeUrl: String?,
    private val onServerSelected: (Server) -> Any?
) : RecyclerView.Adapter<ServerAdapter.ServerViewHolder>() {

    /** One server button. */
    class ServerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /** Shows the server's label. */
        val label: TextView = view.findViewById(R.id.server_label)
    }

    /** Inflates item_server_button. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ServerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_server_button, parent, false))

    /** Number of servers. */
    override fun getItemCount() = servers.size

    /** Binds label, active mark and the click and focus listeners. */
    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val server = servers[position]
        holder.label.text = server.label
        holder.itemView.isSelected = server.url == activeUrl
        holder.itemView.setOnClickListener(AdapterClickListener(this, server, 1))
        holder.itemView.onFocusChangeListener = AdapterFocusChangeListener(3)
    }

    companion object {
        /** A server button's click (AdapterClickListener modes other than 0): marks server active and hands it on. */
        @JvmStatic
        @SuppressLint("NotifyDataSetChanged")
        fun handleServerClick(adapter: ServerAdapter, server: Server, view: View?) {
            adapter.activeUrl = server.url
            adapter.notifyDataSetChanged()
            adapter.onServerSelected(server)
        }

        /** A server button's focus change (AdapterFocusChangeListener kind 3): grows it while focused. */
        @JvmStatic
        fun animateFocusScale(view: View, hasFocus: Boolean) {
            val scale = if (hasFocus) 1.1f else 1f
            view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
        }
    }
}
