/*
 * Immutable server record: key, URL, label and optional header map.
 */
package com.velneren.tv

data class Server(
    val key: String,
    val url: String,
    val label: String,
    val headers: Map<String, String>? = null
)
