/*
 * Downloads the server list for every event from ApiConfig.SERVER_EVENT, then keeps the servers of
 * the wrapper whose id equals eventId. Every outcome of the request goes through the same step:
 * the list is posted to the main looper as MultiTaskRunnable kind 5, which calls deliverServers.
 * onResult is therefore called once for each request, on every path, whether the request succeeds
 * or fails.
 */
package com.velneren.tv

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.velneren.tv.network.NetworkClient
import com.velneren.tv.utils.ApiConfig
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object ServerFetcher {
    /**
     * onResult gets the event's servers on the main thread. An unknown eventId, an HTTP error, a
     * parse error or a connection failure gives an empty list.
     */
    fun fetchServersByEventId(context: Context, eventId: String, onResult: (List<Server>) -> Unit) {
        NetworkClient.get(ApiConfig.SERVER_EVENT, object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body?.string()
                    try {
                        val allWrappers: List<ServerWrapper> = Gson().fromJson(
                            body,
                            CustomTypeTokens.serverWrapperListType
                        )
                        // The first wrapper with a matching id is used; later duplicates are
                        // ignored.
                        val matchedWrapper = allWrappers.find { it.id == eventId }
                        // A matching wrapper and a missing one both end up at the same post, the
                        // latter with an empty list.
                        val servers = matchedWrapper?.servers ?: emptyList()

                        Handler(Looper.getMainLooper()).post(MultiTaskRunnable(5, onResult, servers))

                    } catch (e: Exception) {
                        Handler(Looper.getMainLooper()).post(MultiTaskRunnable(5, onResult, emptyList<Server>()))
                    }
                } else {
                    // The body is not read here, so closing the response releases its connection.
                    response.close()
                    Handler(Looper.getMainLooper()).post(MultiTaskRunnable(5, onResult, emptyList<Server>()))
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post(MultiTaskRunnable(5, onResult, emptyList<Server>()))
            }
        })
    }

    /** Hands the matched servers to fetchServersByEventId's caller (posted as MultiTaskRunnable kind 5). */
    @JvmStatic
    fun deliverServers(onResult: (List<Server>) -> Unit, servers: List<Server>) {
        onResult(servers)
    }
}
