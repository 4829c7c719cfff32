/*
 * Immutable team record holding a name and a logo string.
 */
package com.velneren.tv

data class Team(val name: String, val logo: String)
