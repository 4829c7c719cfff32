package com.velneren.tv

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velneren.tv.adapter.ChannelAdapter

/**
 * Shows the group's channels in a horizontal list with activeUrl marked. Picking a channel
 * restarts the player on it.
 */
internal fun ExoPlayerActivity.showChannelsList(
    playerView: PlayerView,
    groupName: String,
    channelList: RecyclerView?,
    channels: List<Playlist>,
    activeUrl: String,
    progressWrapper: FrameLayout?,
    refreshButton: ImageButton?,
    castButton: View?
) {
    // Show the group header
    setGroupHeaderVisibility(playerView, true, groupName)

    // Use horizontal layout
    val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    channelList?.layoutManager = layoutManager

    // Setup adapter
    val adapter = ChannelAdapter(
        this,
        channels,
        activeUrl,
        PlayerCallback(this, playerView, 0)
    )
    channelList?.adapter = adapter
    // Scroll to active
    val index = channels.indexOfFirst { it.url == activeUrl }
    // An activeUrl not in the list leaves the scroll position alone. The scroll is posted to run
    // after the adapter is laid out, 100 px in from the start edge.
    if (index != -1) {
        channelList?.post(RecyclerScrollTask(layoutManager, index, 7))
    }
    // Register one OnChildAttachStateChangeListener so every attached child gets the key handler
    channelList?.clearOnChildAttachStateChangeListeners() // avoid duplicates if called repeatedly
    // The clear above removes every attach listener on this list, so exactly one handler stays
    // registered.
    channelList?.addOnChildAttachStateChangeListener(
        ChannelAttachListener(
            this,
            progressWrapper,
            channelList,
            refreshButton,
            castButton
        )
    )
}

/**
 * Picking a channel restarts the player on it.
 */
fun selectChannel(activity: ExoPlayerActivity, playerView: PlayerView, playlist: Playlist): Any {
            // when user chooses another channel: restart player & update
            activity.safeReleasePlayer()
            // The old player is released before the new one is built. The new playlist is stored
            // so later code sees the current channel.
            activity.currentPlaylist = playlist
            activity.initializeExoPlayer(playlist)
            // Passes the new url so the buttons mark it as active.
            activity.showChannelButtons(playerView, playlist, playlist.url)
            return Unit
}

fun scrollToOffset(layoutManager: LinearLayoutManager, index: Int) {
            layoutManager.scrollToPositionWithOffset(index, 100)
}
