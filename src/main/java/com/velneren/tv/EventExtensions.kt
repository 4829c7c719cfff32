/*
 * Derives kickoff time, live and finished state, and category from an Event's raw fields. The live
 * and finished checks compare the current Jakarta time with kickoff plus duration, and isMainEvent
 * reuses the icon parsing.
 */
package com.velneren.tv

import java.util.Locale

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

private val zoneJakarta = ZoneId.of("Asia/Jakarta")
private val formatterYMDHM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/**
 * Mengurai tanggal dan waktu kickoff sebagai waktu zona Asia/Jakarta (GMT+7).
 */
fun Event.kickoffDateTime(): ZonedDateTime {
    val dateString = "$kickoff_date $kickoff_time"
    // Throws DateTimeParseException unless the string matches exactly. For example, kickoff_time
    // "9:05" fails where "09:05" parses.
    val ldt = LocalDateTime.parse(dateString, formatterYMDHM)
    return ZonedDateTime.ofLocal(ldt, zoneJakarta, null)
}

/**
 * Memeriksa apakah pertandingan ini "Main Event".
 */
fun Event.isMainEvent(): Boolean {
    return parseCategoryFromIcon().isMain
}

/**
 * Memeriksa apakah pertandingan ini sedang LIVE menggunakan durasi.
 */
fun Event.isLiveNow(): Boolean {
    val now = ZonedDateTime.now(zoneJakarta)
    val startTime = kickoffDateTime()
    // duration counts hours, so 2 puts the end 120 minutes after kickoff.
    val endTime = startTime.plusMinutes((duration * 60).toLong())

    // Both bounds are exclusive. At the exact end instant, this and isAlreadyFinished both return
    // false.
    return now.isAfter(startTime) && now.isBefore(endTime)
}

/**
 * Memeriksa apakah pertandingan ini SUDAH SELESAI.
 */
fun Event.isAlreadyFinished(): Boolean {
    val now = ZonedDateTime.now(zoneJakarta)
    val startTime = kickoffDateTime()
    val endTime = startTime.plusMinutes((duration * 60).toLong())

    return now.isAfter(endTime)
}

/**
 * Menarik kategori dan status Main Event dari URL ikon.
 */
fun Event.parseCategoryFromIcon(): EventCategoryInfo {
    val iconUrl = icon
    if (iconUrl.isBlank()) return EventCategoryInfo("Unknown", false)

    val filenameDirty = if (iconUrl.contains("/")) iconUrl.substringAfterLast("/") else iconUrl
    val filenameClean = filenameDirty.substringBefore("?").removeSuffix(".png")
    // Marker matching ignores case, but the drops cut the original-cased name. removeSuffix is
    // case-sensitive, so ".PNG" stays.
    val lowerFname = filenameClean.lowercase(Locale.ROOT)

    val categoryRaw = when {
        // "img/main_Football.png?v=2" gives "Football" with isMain true, and "basket_main" gives
        // "Basket".
        lowerFname.startsWith("main_") -> filenameClean.drop(5)
        lowerFname.endsWith("_main") -> filenameClean.dropLast(5)
        lowerFname.startsWith("main-") -> filenameClean.drop(5)
        else -> filenameClean
    }

    val categoryName = categoryRaw.replaceFirstChar { it.uppercaseChar() }
    val isMain = lowerFname.startsWith("main_") || lowerFname.endsWith("_main") || lowerFname.startsWith("main-")

    return EventCategoryInfo(categoryName, isMain)
}
