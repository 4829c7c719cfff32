/*
 * Ranks events by state alone: live 0, finished 1, otherwise upcoming 2, so ascending order puts
 * live events first. Live is checked before finished, so an event reporting both ranks as live.
 */
package com.velneren.tv

import java.util.Comparator

class EventStatusComparator : Comparator<Event> {

    override fun compare(a: Event, b: Event): Int {
        val ap = when {
            a.isLiveNow() -> 0
            a.isAlreadyFinished() -> 1
            else -> 2
        }

        val bp = when {
            b.isLiveNow() -> 0
            b.isAlreadyFinished() -> 1
            else -> 2
        }

        return compareValues(ap, bp)
    }
}
