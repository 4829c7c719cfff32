/*
 * Tests the conversion of GMT+7 kickoff dates and times into the device zone, the live and
 * finished state of events, and the order produced by the two composed comparators. event builds
 * kickoffs relative to the current GMT+7 time, so results do not depend on when the tests run.
 * Each test changes the JVM-wide default TimeZone, and restoreZone puts the saved one back after
 * it.
 */
package com.velneren.tv

import com.velneren.tv.utils.fromGmt7ToLocal
import com.velneren.tv.utils.isEventLive
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class EventTimeTest {
    /**
     * Captured when the test instance is created, before any test changes the default zone.
     */
    private val savedZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    /** An event whose GMT+7 kickoff is [minutesFromNow] minutes from now, lasting [hours]. */
    private fun event(id: String, minutesFromNow: Long, hours: Double): Event {
        // Asia/Jakarta is UTC+7 all year, so the formatted strings are GMT+7 wall-clock values.
        val kickoff = ZonedDateTime.now(ZoneId.of("Asia/Jakarta")).plusMinutes(minutesFromNow)
        val date = kickoff.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val time = kickoff.format(DateTimeFormatter.ofPattern("HH:mm"))
        return Event(id, hours, "League", "", Team("A", ""), Team("B", ""), date, time, date, time, 0)
    }

    private fun state(e: Event) =
        listOf(e.isLiveNow(), e.isAlreadyFinished(), isEventLive(e.kickoff_date, e.kickoff_time, e.duration))

    @Test
    fun gmt7KickoffConvertsToDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // UTC is 7 hours behind GMT+7: 01:30 on May 1 minus 7 h is 18:30 on April 30, so the date
        // moves back.
        assertEquals("2024-04-30" to "18:30", "2024-05-01".fromGmt7ToLocal("01:30"))
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        // Tokyo is UTC+9: 23:00 plus 2 h is 01:00, crossing into the next year.
        assertEquals("2025-01-01" to "01:00", "2024-12-31".fromGmt7ToLocal("23:00"))
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
        // London daylight saving is applied per date: in July (UTC+1) 12:00 GMT+7 is 06:00, and in
        // January (UTC) it is 05:00.
        assertEquals("2024-07-01" to "06:00", "2024-07-01".fromGmt7ToLocal("12:00"))
        assertEquals("2024-01-01" to "05:00", "2024-01-01".fromGmt7ToLocal("12:00"))
    }

    @Test
    fun liveAndFinishedFollowGmt7KickoffAndDurationWhateverTheDeviceZone() {
        // A zone far from GMT+7, so the expected states show that the device zone does not shift
        // them.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // Live: [live, finished, isEventLive]
        assertEquals(listOf(true, false, true), state(event("live", -30, 2.0)))
        // 1.5 h counts in minutes: 80 min after kickoff is live, 100 min after is finished.
        assertEquals(listOf(true, false, true), state(event("half", -80, 1.5)))
        // 1.5 h is 90 minutes, so 100 minutes after kickoff is past the end.
        assertEquals(listOf(false, true, false), state(event("done", -100, 1.5)))
        // A kickoff 2 minutes ahead is neither live nor finished.
        assertEquals(listOf(false, false, false), state(event("soon", 2, 2.0)))
    }

    @Test
    fun sortsLiveThenFinishedThenUpcoming() {
        val events = listOf(
            event("up3", 180, 2.0), event("fin10", -600, 2.0), event("live60", -60, 2.0),
            event("up1", 60, 2.0), event("live30", -30, 2.0), event("fin5", -300, 2.0),
        )
        // The kickoff comparator wraps the status comparator; the expected list puts status groups
        // first and orders by kickoff within each group.
        val sorted = events.sortedWith(EventKickoffDescendingComparator(EventStatusComparator()))
        // Live and finished: latest kickoff first; upcoming: soonest first.
        assertEquals(listOf("live30", "live60", "fin5", "fin10", "up1", "up3"), sorted.map { it.id })
    }
}
