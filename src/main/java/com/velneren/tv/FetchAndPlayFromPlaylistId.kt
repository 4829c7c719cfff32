/*
 * Fetches the playlist list, finds the entry whose id equals the id query parameter of the chosen
 * server's URL, and plays that entry with the server's URL. The fetch, parsing and matching run on
 * the caller's dispatcher, and only the player and activity work switches to the main thread. If
 * replacePlayer is true, the current activity re-initialises its player in place. Otherwise it
 * relaunches itself, passing the playlist and server list as JSON extras.
 */
package com.velneren.tv

import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.velneren.tv.network.NetworkClient
import com.velneren.tv.utils.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExoPlayerActivity.fetchAndPlayFromPlaylistId(
    server: Server,
    allServers: List<Server>,
    replacePlayer: Boolean
) {
    try {
        val response = NetworkClient.getSync(ApiConfig.PLAYLIST)
        if (response?.isSuccessful == true) {
            val json = response.body?.string()
            val gson = Gson()
            val type = CustomTypeTokens.playlistListType
            val allPlaylists: List<Playlist> = gson.fromJson(json, type)

            val uri = Uri.parse(server.url)
            val idFromUrl = uri.getQueryParameter("id")
            // If no playlist has that id, the function returns without playing anything or
            // changing any state.
            val matched = allPlaylists.find { it.id == idFromUrl } ?: return

            // The copy keeps the matched playlist's other fields but plays from this server's URL.
            val updatedPlaylist = matched.copy(url = server.url)

            // This is -1 when no server in allServers has exactly this URL.
            currentServerIndex = allServers.indexOfFirst { it.url == server.url }

            withContext(Dispatchers.Main) {
                currentActiveServerId = idFromUrl
                if (replacePlayer) {
                    initializeExoPlayer(updatedPlaylist, server.headers)
                    playerView.showServerButtons(allServers, idFromUrl, server.url)
                } else {
                    val intent = Intent(this@fetchAndPlayFromPlaylistId, ExoPlayerActivity::class.java).apply {
                        putExtra("playlistJson", Gson().toJson(updatedPlaylist))
                        putExtra("serversJson", Gson().toJson(allServers)) // List of Server
                        putExtra("activeUrl", server.url)
                        putExtra("eventId", currentEventId)
                    }
                    // The old player is released and this activity finished before the new
                    // instance is started.
                    safeReleasePlayer()
                    finish()
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            }
        } else response?.close()
    } catch (e: Exception) {
        // Any network, parsing or UI failure is only logged, and the user gets no error feedback.
        e.printStackTrace()
    }
}
