package com.velneren.tv

import java.util.Comparator

class EventKickoffDescendingComparator(
    private val statusComparator: Comparator<Event>
) : Comparator<Event> {

    /**
     * Status decides first. On a tie, a and b are swapped, so live and finished events put the
     * higher kickoffDateTime().toEpochSecond() first.
     */
    override fun compare(a: Event, b: Event): Int {
        val result = statusComparator.compare(a, b)
        if (result != 0) return result

        // Upcoming events use the negated kickoff time, so the earliest comes first.
        return compareValues(
            if (b.isLiveNow() || b.isAlreadyFinished()) b.kickoffDateTime().toEpochSecond() else -b.kickoffDateTime().toEpochSecond(),
            if (a.isLiveNow() || a.isAlreadyFinished()) a.kickoffDateTime().toEpochSecond() else -a.kickoffDateTime().toEpochSecond()
        )
    }
}
