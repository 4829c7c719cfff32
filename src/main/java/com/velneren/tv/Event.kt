/*
 * One scheduled match between two teams, with league, icon, kickoff and match date-time strings.
 */
package com.velneren.tv

data class Event(
    val id: String,
    val duration: Double,
    val league: String,
    val icon: String,
    val team1: Team,
    val team2: Team,
    val kickoff_date: String,
    val kickoff_time: String,
    val match_date: String,
    val match_time: String,
    val firstRow: Int
)
