/*
 * isExo accepts URLs containing ".m3u8" or ".mpd" in any letter case, or ApiConfig domains whose
 * path contains "playlistapk"; isPlayable also demands a non-blank URL.
 */
@file:JvmName("ServerKt")

package com.velneren.tv

import android.net.Uri
import com.velneren.tv.utils.ApiConfig

fun Server.isExo(): Boolean {
    val uri = Uri.parse(url)
    return url.contains(".m3u8", ignoreCase = true) ||
        url.contains(".mpd", ignoreCase = true) ||
        (ApiConfig.isOurDomain(url) && uri.path?.contains("playlistapk") == true)
}
fun Server.isPlayable(): Boolean = !url.isNullOrBlank() && isExo()
