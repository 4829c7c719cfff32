/*
 * Pairs an event id with that event's list of servers.
 */
package com.velneren.tv

data class ServerWrapper(
    val id: String,
    val servers: List<Server>
)
