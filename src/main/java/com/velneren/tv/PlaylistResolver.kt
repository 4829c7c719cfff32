/*
 * Turns a Server into a Playlist. A URL without a non-empty "id" query parameter yields a media
 * Playlist built from the server itself, and onSuccess runs at once on the caller's thread.
 * Otherwise every playlist is fetched from ApiConfig.PLAYLIST and parsed with Gson, and the entry
 * whose id matches is re-keyed to the server and posted to the main thread through
 * MultiTaskRunnable kind 4. Failures show a toast posted through kind 3 and call onError on the
 * thread that runs the network callback.
 */
package com.velneren.tv

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.Gson
import com.velneren.tv.network.NetworkClient
import com.velneren.tv.utils.ApiConfig
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object PlaylistResolver {
    fun resolvePlaylist(
        context: Context,
        server: Server,
        onSuccess: (Playlist) -> Unit,
        onError: (String) -> Unit = {},
    ) {
        // A URL ending in "?id=42" gives id "42"; a URL with no such parameter gives null.
        val uri = Uri.parse(server.url)
        val id = uri.getQueryParameter("id")
        if (id.isNullOrEmpty()) {
            // If “id” unique id di query param se found no ha toh
            // server ke data se hi playlist create Ki Jayengi
            val playlist =
                Playlist(
                    key = server.key,
                    type = "media",
                    url = server.url,
                    sourceUrl = server.url,
                )
            onSuccess(playlist)
            return
        }

        NetworkClient.get(
            ApiConfig.PLAYLIST,
            object : Callback {
                override fun onFailure(
                    call: Call,
                    e: IOException,
                ) {
                    showToastSafe(context, "Failed to connect to server")
                    onError("Connection failed: ${e.localizedMessage}")
                }

                override fun onResponse(
                    call: Call,
                    response: Response,
                ) {
                    // The body is never read on this path, so the response is closed here to
                    // release the connection.
                    if (!response.isSuccessful) {
                        response.close()
                        showToastSafe(context, "Failed to retrieve playlist")
                        onError("Code failed: ${response.code}")
                        return
                    }

                    // OkHttp's string() reads the whole body and closes it, so no separate close
                    // is needed afterwards.
                    val body = response.body?.string()
                    // Unlike the other failure paths, this one reports through onError only, with
                    // no toast.
                    if (body.isNullOrEmpty()) {
                        onError("Response is empty")
                        return
                    }

                    try {
                        val allPlaylists: List<Playlist> =
                            Gson().fromJson(
                                body,
                                CustomTypeTokens.playlistListType,
                            )

                        // When several entries share the id, the first one wins; no match leads to
                        // the "not found" branch.
                        val foundPlaylist = allPlaylists.find { it.id == id }

                        if (foundPlaylist != null) {
                            // The entry keeps its own url and other fields from the JSON, while
                            // key, type and sourceUrl come from the server.
                            val final =
                                foundPlaylist.copy(
                                    key = server.key,
                                    type = "media",
                                    sourceUrl = server.url,
                                )
                            // Runs onSuccess on the main thread, whereas the id-less path at the
                            // top calls it on the caller's thread.
                            Handler(Looper.getMainLooper()).post(MultiTaskRunnable(4, onSuccess, final))
                        } else {
                            showToastSafe(context, "Playlist not found")
                            onError("Playlist not found for ID: $id")
                        }
                    } catch (e: Exception) {
                        showToastSafe(context, "Failed to parse playlist")
                        onError("Parsing error: ${e.localizedMessage}")
                    }
                }
            },
        )
    }

    /**
     * Posting to the main looper lets the network callback thread request a toast.
     */
    private fun showToastSafe(
        context: Context,
        msg: String,
    ) {
        Handler(Looper.getMainLooper()).post(MultiTaskRunnable(3, context, msg))
    }

    /** The toast that showToastSafe posts (MultiTaskRunnable kind 3). */
    @JvmStatic
    fun showToast(context: Context, msg: String) {
        // Uses the application context rather than the context that was passed in.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    /** The onSuccess call posted as MultiTaskRunnable kind 4. */
    @JvmStatic
    fun deliverPlaylist(onSuccess: (Playlist) -> Unit, playlist: Playlist) {
        onSuccess(playlist)
    }
}
