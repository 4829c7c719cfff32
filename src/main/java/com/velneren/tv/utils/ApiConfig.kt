package com.velneren.tv.utils

import android.net.Uri
import com.velneren.tv.NativeConfig

/**
 * Endpoints of the backend, all under the base url that the native config gives.
 */
object ApiConfig {
    @JvmField
    val BASE_URL: String = NativeConfig.INSTANCE.getBaseUrl().trimEnd('/') + "/"

    @JvmField
    val EVENT_LIST = BASE_URL + "events.json"

    @JvmField
    val PLAYLIST = BASE_URL + "playlists.json"

    @JvmField
    val SERVER_EVENT = BASE_URL + "servers.json"

    @JvmField
    val UPDATE_CHECK = BASE_URL + "update.json"

    /** True when the url's host is the host of BASE_URL. */
    @JvmStatic
    fun isOurDomain(url: String?): Boolean {
        val host = Uri.parse(url ?: return false).host ?: return false
        return host.equals(Uri.parse(BASE_URL).host, ignoreCase = true)
    }
}
