/*
 * Runs ServerPoller.refresh after putting a servers.json body in LocalBackend, and records every
 * callback in one list in call order. The helper pumps the main looper and sleeps 50 ms between
 * tries, for at most 100 tries (about 5 s), and stops once a Boolean arrives, which it treats as
 * the last callback. A known event id gives the parsed list, then true. An unknown id gives a
 * message, then false.
 */
package com.velneren.tv.helper

import android.os.Looper
import com.velneren.tv.LocalBackend
import com.velneren.tv.Server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerPollerTest {
    private fun refresh(eventId: String): List<Any> {
        val calls = mutableListOf<Any>()
        ServerPoller(RuntimeEnvironment.getApplication(), eventId, { calls.add(it) }, { calls.add(it) }, { calls.add(it) }).refresh()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (calls.lastOrNull() is Boolean) break
            Thread.sleep(50)
        }
        return calls
    }

    @Test
    fun refreshDeliversTheNewListOrReportsAnEmptyOne() {
        LocalBackend.put("servers.json", """[{"id":"e1","servers":[{"key":"k","url":"http://s/1.m3u8","label":"S1"}]}]""")
        assertEquals(listOf(listOf(Server("k", "http://s/1.m3u8", "S1")), true), refresh("e1"))
        assertEquals(listOf("No servers found", false), refresh("e2"))
    }
}
