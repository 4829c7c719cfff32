package com.velneren.tv.helper

import android.content.Context
import com.velneren.tv.Server
import com.velneren.tv.ServerFetcher

/**
 * Refreshes an event's server list for the player's refresh button. The callbacks return Any? so the
 * app's Java dispatchers (PlayerCallback, ExoPlayerValueFunction) can be handed on as they are.
 */
object ServerPoller {
    /**
     * Fetches eventId's servers again (ServerFetcher). A non-empty list goes to onLoaded, an empty one
     * to onFailed with a message; onDone(loaded) follows either, on the main thread. A failed fetch
     * reports nothing (ServerFetcher calls back only on success).
     */
    @JvmStatic
    fun refresh(
        context: Context,
        eventId: String,
        onLoaded: (List<Server>) -> Any?,
        onFailed: (String) -> Any?,
        onDone: (Boolean) -> Any?
    ) {
        val serverSource: ((List<Server>) -> Unit) -> Unit =
            { onResult -> ServerFetcher.fetchServersByEventId(context, eventId, onResult) }
        @Suppress("UNCHECKED_CAST")
        serverSource(ServerPollerCallback(onLoaded, onDone, serverSource, onFailed) as (List<Server>) -> Unit)
    }

    /**
     * ServerPollerCallback's body: hands a refreshed list to onLoaded, or "No servers found" to onFailed
     * when it is empty, then calls onDone with whether a list was loaded. serverSource is the fetch that
     * gave list.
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
