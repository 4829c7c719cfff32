package com.velneren.tv

/**
 * One entry of the playlists JSON. A channel shows its id as its name and its logo in the grid.
 */
data class Playlist(
    val id: String? = null,
    val key: String? = null,
    val type: String? = null,
    val url: String? = null,
    val sourceUrl: String? = null,
    val headers: Map<String, String>? = null,
    val group: String? = null,
    val logo: String? = null,
    val drmConfig: DrmConfig? = null
)
