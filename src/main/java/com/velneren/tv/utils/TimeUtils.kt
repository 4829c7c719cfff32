package com.velneren.tv.utils

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

// Event kickoffs are served as GMT+7 wall-clock times ("yyyy-MM-dd", "HH:mm").
private val zoneGmt7 = ZoneId.of("Asia/Jakarta")
private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

private fun parseGmt7(date: String, time: String): ZonedDateTime =
    LocalDateTime.parse("$date $time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(zoneGmt7)

/**
 * This GMT+7 date with [time], as (date, time) in the device's zone, in the same formats.
 * For example ("2024-05-01", "01:30") in London (GMT+1 in summer) gives ("2024-04-30", "19:30").
 */
fun String.fromGmt7ToLocal(time: String): Pair<String, String> {
    val local = parseGmt7(this, time).withZoneSameInstant(ZoneId.systemDefault())
    return local.format(dateFormatter) to local.format(timeFormatter)
}

/**
 * True from the GMT+7 kickoff until [duration] hours later (both ends excluded), as Event.isLiveNow.
 */
fun isEventLive(date: String, time: String, duration: Double): Boolean {
    val start = parseGmt7(date, time)
    val now = ZonedDateTime.now(zoneGmt7)
    return now.isAfter(start) && now.isBefore(start.plusMinutes((duration * 60).toLong()))
}
