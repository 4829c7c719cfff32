package com.velneren.tv.adapter

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velneren.tv.Playlist
import com.velneren.tv.R
import com.velneren.tv.Server
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    /** Shows the adapter's buttons (active one second), clicks the first, moves focus, checks marks and scale. */
    private fun check(labelId: Int, picked: List<Any>, first: Any, make: (Context) -> RecyclerView.Adapter<*>) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = make(activity)
        activity.setContentView(list)
        val looper = shadowOf(Looper.getMainLooper())
        // Idling runs the pending layout pass, so the two children exist before getChildAt reads
        // them.
        looper.idle()
        fun state() = (0..1).map { list.getChildAt(it).isSelected }
        assertEquals("A", list.getChildAt(0).findViewById<TextView>(labelId).text)
        assertEquals(listOf(false, true), state())

        list.getChildAt(0).performClick()
        looper.idle()
        assertEquals(listOf(first), picked)
        // The click reported item 0 through the callback and moved the mark to it.
        assertEquals(listOf(true, false), state())

        list.getChildAt(0).requestFocus()
        // Advancing the fake clock one second lets the focus scale animation finish, and the scale
        // is checked within 0.01.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(1.1f, list.getChildAt(0).scaleX, 0.01f)
        list.getChildAt(1).requestFocus()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(1f, 1.1f), (0..1).map { list.getChildAt(it).scaleY })
    }

    @Test
    fun channelAndServerButtonsMarkActiveCallBackAndGrowOnFocus() {
        val channels = listOf(Playlist(id = "A", url = "http://a"), Playlist(id = "B", url = "http://b"))
        val pickedChannels = mutableListOf<Playlist>()
        check(R.id.channel_label, pickedChannels, channels[0]) { ChannelAdapter(it, channels, "http://b") { pickedChannels.add(it) } }

        val servers = listOf(Server("k", "http://a", "A"), Server("k", "http://b", "B"))
        val pickedServers = mutableListOf<Server>()
        check(R.id.server_label, pickedServers, servers[0]) { ServerAdapter(servers, "http://b") { pickedServers.add(it) } }
    }
}
