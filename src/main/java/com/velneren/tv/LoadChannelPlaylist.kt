package com.velneren.tv

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import com.google.gson.Gson
import com.velneren.tv.network.NetworkClient
import com.velneren.tv.utils.ApiConfig

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadChannelPlaylist(
    activity: ExoPlayerActivity,
    playerView: androidx.media3.ui.PlayerView,
    activeChannel: Playlist,
    recyclerView: androidx.recyclerview.widget.RecyclerView,
    progressWrapper: FrameLayout?,
    refreshButton: ImageButton?,
    castButton: View?
) {
    try {
        val response = NetworkClient.getSync(ApiConfig.PLAYLIST)

        // A null or non-2xx response becomes an exception, so every failure takes the same catch
        // path and no channel buttons are populated.
        if (response == null || !response.isSuccessful) { response?.close(); throw IOException("HTTP ${response?.code}") }

        val jsonString = response.body?.string()
        val listType = CustomTypeTokens.playlistListType

        val allChannels: List<Playlist> = Gson().fromJson(jsonString, listType)

        // With no active group the filter matches the channels whose group is null or empty.
        val activeGroupName = activeChannel.group ?: ""

        val filteredChannels = allChannels.filter { (it.group ?: "") == activeGroupName }

        val activeUrl = activeChannel.url

        // showChannelsList touches views, so it runs on the main thread. The fetch and parse
        // above stay on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            activity.showChannelsList(
                playerView, activeGroupName, recyclerView,
                filteredChannels, activeUrl ?: "", progressWrapper, refreshButton, castButton
            )
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
