package com.velneren.tv.helper

import android.content.Context
import com.velneren.tv.Server
import com.velneren.tv.ServerFetcher

/**
 * Refreshes eventId's server list for the player's refresh button. The callbacks return Any? so the
 * app's Java dispatchers (PlayerCallback, ExoPlayerValueFunction) can be handed on as they are.
 */
class ServerPoller(
    private val context: Context,
    private val eventId: String,
    /** Gets a refreshed, non-empty server list. */
    private val onLoaded: (List<Server>) -> Any?,
    /** Gets a message when the refreshed list is empty. */
    private val onFailed: (String) -> Any?,
    /** Called last, with whether a list went to onLoaded. */
    private val onDone: (Boolean) -> Any? = {}
) {
    /**
     * Fetches the servers again (ServerFetcher); the result arrives on the main thread through
     * ServerPollerCallback. A failed fetch gives an empty list (ServerFetcher), so onFailed hears of it.
     */
    fun refresh() {
        val serverSource: ((List<Server>) -> Unit) -> Unit =
            { onResult -> ServerFetcher.fetchServersByEventId(context, eventId, onResult) }
        @Suppress("UNCHECKED_CAST")
        serverSource(ServerPollerCallback(onLoaded, onDone, serverSource, onFailed) as (List<Server>) -> Unit)
    }

    companion object {
        /**
         * ServerPollerCallback's body: hands list to onLoaded, or "No servers found" to onFailed when it
         * is empty, then calls onDone. serverSource is the fetch that gave list.
         */
        @JvmStatic
        fun onRefreshComplete(
            serverSource: ((List<Server>) -> Unit) -> Unit,
            onLoaded: (List<Server>) -> Any?,
            onFailed: (String) -> Any?,
            onDone: (Boolean) -> Any?,
            list: List<Server>
        ): Any {
            if (list.isEmpty()) onFailed("No servers found") else onLoaded(list)
            onDone(list.isNotEmpty())
            return Unit
        }
    }
}
