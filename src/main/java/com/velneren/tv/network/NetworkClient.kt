package com.velneren.tv.network

import com.velneren.tv.utils.SSLHelper
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * One shared OkHttpClient for every data request of the app.
 */
object NetworkClient {
    private val client: OkHttpClient by lazy { SSLHelper.createOkHttpClient() }

    /** Enqueues a GET; the callback runs on OkHttp's thread. */
    @JvmStatic
    fun get(url: String, callback: Callback) {
        client.newCall(Request.Builder().url(url).build()).enqueue(callback)
    }

    /** Blocking GET; null when the request fails before a response. */
    @JvmStatic
    fun getSync(url: String): Response? = try {
        client.newCall(Request.Builder().url(url).build()).execute()
    } catch (e: Exception) {
        null
    }
}
