/*
 * Binds a list of Event rows for a TV list: league, local kickoff date and time, both teams with
 * logos, and a live label. onCreateViewHolder inflates item_event, and the holder looks up its
 * child views once. onBindViewHolder fills those views and attaches focus and click listener
 * objects. The companion statics handle the focus zoom and a debounced click that reads and writes
 * the adapter's shared lastClickTime.
 */
package com.velneren.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velneren.tv.utils.fromGmt7ToLocal
import com.velneren.tv.utils.isEventLive

class EventAdapter(
    private var events: List<Event>,
    private val onEventClick: (Event, Int) -> Unit
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    /**
     * Shared by every row, so the debounce spans the whole list. Starting at 0 lets the first
     * click always pass.
     */
    private var lastClickTime: Long = 0
    private val clickDelay = 800L // Dalam milidetik

    inner class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val leagueIcon: ImageView = view.findViewById(R.id.leagueIcon)
        val name: TextView = view.findViewById(R.id.eventName)
        val dateTime: TextView = view.findViewById(R.id.eventDateTime)
        val date: TextView = view.findViewById(R.id.eventDate)
        val logo1: ImageView = view.findViewById(R.id.logoTeam1)
        val logo2: ImageView = view.findViewById(R.id.logoTeam2)
        val teamName1: TextView = view.findViewById(R.id.teamName1)
        val teamName2: TextView = view.findViewById(R.id.teamName2)
        val liveLabel: TextView = view.findViewById(R.id.liveLabel)
    }

    override fun getItemCount(): Int = events.size

    /**
     * Swaps the list reference and calls notifyDataSetChanged, so RecyclerView rebinds every
     * visible row.
     */
    fun updateData(newEvents: List<Event>) {
        this.events = newEvents
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]

        // Live status and the converted date and time are computed at bind time, so a row changes
        // only when it is rebound.
        val isLive = isEventLive(event.kickoff_date, event.kickoff_time, event.duration)
        val (eventDate, time) = event.kickoff_date.fromGmt7ToLocal(event.kickoff_time)

        // The league icon shows default_logo while loading and when loading fails. The team logos
        // below set neither.
        Glide.with(holder.itemView.context)
            .load(event.icon)
            .placeholder(R.drawable.default_logo)
            .error(R.drawable.default_logo)
            .into(holder.leagueIcon)

        holder.name.text = event.league
        holder.date.text = eventDate
        holder.dateTime.text = time
        holder.teamName1.text = event.team1.name
        holder.teamName2.text = event.team2.name
        holder.liveLabel.visibility = if (isLive) View.VISIBLE else View.GONE

        Glide.with(holder.itemView.context)
            .load(event.team1.logo)
            .into(holder.logo1 )

        Glide.with(holder.itemView.context)
            .load(event.team2.logo)
            .into(holder.logo2)

        // Listeners are set again on every bind because a recycled holder still carries the ones
        // from its previous event.
        holder.itemView.onFocusChangeListener = AdapterFocusChangeListener(0)

        holder.itemView.setOnClickListener(AdapterClickListener(this, holder, event, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event, parent, false)
        return EventViewHolder(view)
    }

    /** The statics AdapterClickListener and AdapterFocusChangeListener (kind 0) call. */
    companion object {
        @JvmStatic
        fun applyFocusScale(v: View, hasFocus: Boolean) {
            // Focus grows the row by 1% over 150 ms, and losing focus returns it to full size.
            val scale = if (hasFocus) 1.01f else 1.0f
            v.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
        }

        @JvmStatic
        fun dispatchItemClick(adapter: EventAdapter, holder: EventViewHolder, event: Event, view: View?) {
            val currentClickTime = System.currentTimeMillis()

            // Cek apakah jarak antar klik sudah melewati batas waktu
            if (currentClickTime - adapter.lastClickTime >= adapter.clickDelay) {
                // Only accepted clicks move the timestamp. After an accept at 1000 ms, a click at
                // 1500 is dropped (500 < 800) and one at 1800 passes.
                adapter.lastClickTime = currentClickTime

                // Pastikan posisi holder masih valid sebelum dipakai
                val pos = holder.bindingAdapterPosition

                // The window is already used up even when the holder is detached (NO_POSITION), so
                // that click reports nothing but still blocks the next 800 ms.
                if (pos != RecyclerView.NO_POSITION) {
                    // pos is read at click time and may differ from the bind-time position, while
                    // event is the object captured at bind.
                    adapter.onEventClick(event, pos)
                }
            }
        }
    }
}
