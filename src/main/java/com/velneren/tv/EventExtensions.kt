package com.velneren.tv

import java.util.Locale

import w2.f
import w2.p_2
import w2.s_2
import y2.b

private val zoneJakarta = p_2.m("Asia/Jakarta")
private val formatterYMDHM = b.a()

/**
 * Mengurai tanggal dan waktu kickoff sebagai waktu zona Asia/Jakarta (GMT+7).
 */
fun Event.kickoffDateTime(): s_2 {
    val dateString = "$kickoff_date $kickoff_time"
    val ldt = f.G(dateString, formatterYMDHM)
    return s_2.F(ldt, zoneJakarta, null)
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
    val now = s_2.D(zoneJakarta)
    val startTime = kickoffDateTime()
    // Must match the end time in isAlreadyFinished so that the live and finished states agree.
    val endTime = startTime.H(startTime.a.J(startTime.a.a, 0L, (duration * 60).toLong(), 0L, 0L))

    return now.z(startTime) && now.A(endTime)
}

/**
 * Memeriksa apakah pertandingan ini SUDAH SELESAI.
 */
fun Event.isAlreadyFinished(): Boolean {
    val now = s_2.D(zoneJakarta)
    val startTime = kickoffDateTime()
    val endTime = startTime.H(startTime.a.J(startTime.a.a, 0L, (duration * 60).toLong(), 0L, 0L))

    return now.z(endTime)
}

/**
 * Menarik kategori dan status Main Event dari URL ikon.
 */
fun Event.parseCategoryFromIcon(): EventCategoryInfo {
    val iconUrl = icon
    if (iconUrl.isBlank()) return EventCategoryInfo("Unknown", false)

    val filenameDirty = if (iconUrl.contains("/")) iconUrl.substringAfterLast("/") else iconUrl
    // The query is cut before ".png" is removed. For example, ".../main_football.png?v=2" gives
    // "main_football", then ("Football", true).
    val filenameClean = filenameDirty.substringBefore("?").removeSuffix(".png")
    val lowerFname = filenameClean.lowercase(Locale.ROOT)

    // Markers are tested on the lowercased name but dropped from the original, so case survives:
    // "MAIN_Tennis" gives "Tennis". Each marker is five characters long.
    val categoryRaw = when {
        lowerFname.startsWith("main_") -> filenameClean.drop(5)
        lowerFname.endsWith("_main") -> filenameClean.dropLast(5)
        lowerFname.startsWith("main-") -> filenameClean.drop(5)
        else -> filenameClean
    }

    val categoryName = categoryRaw.replaceFirstChar { it.uppercaseChar() }
    // Must test the same three markers as the when above.
    val isMain = lowerFname.startsWith("main_") || lowerFname.endsWith("_main") || lowerFname.startsWith("main-")

    return EventCategoryInfo(categoryName, isMain)
}
