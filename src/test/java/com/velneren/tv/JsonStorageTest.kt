package com.velneren.tv

import android.content.Context
import android.os.Looper
import com.velneren.tv.utils.JsonStorage
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each helper's callbacks, in order, against the local backend. */
@RunWith(RobolectricTestRunner::class)
class JsonStorageTest {
    private val data = LocalBackend.url("data.json")
    private val missing = LocalBackend.url("missing.json")
    private val refused = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/data.json"
    private val context: Context = RuntimeEnvironment.getApplication()
    private val storage = JsonStorage(context)
    private val hour = 3_600_000L

    /** Stores value as if saved ageMillis ago. */
    private fun store(key: String, value: String, ageMillis: Long) {
        context.getSharedPreferences("json_storage", Context.MODE_PRIVATE).edit()
            .putString(key, value).putLong("${key}_timestamp", System.currentTimeMillis() - ageMillis).commit()
    }

    /** Runs start and checks its calls: waits for them and for the request (5 s at most), then 0.5 s for any extra call. */
    private fun expect(url: String, vararg expected: List<Any?>, start: (MutableList<List<Any?>>) -> Unit) {
        val requests = LocalBackend.SERVER.requests.size
        val calls = mutableListOf<List<Any?>>()
        start(calls)
        val deadline = System.currentTimeMillis() + 5000
        while ((calls.size < expected.size || url != refused && LocalBackend.SERVER.requests.size == requests) &&
            System.currentTimeMillis() < deadline) idle()
        repeat(25) { idle() }
        assertEquals(expected.toList(), calls)
    }

    private fun idle() {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fetch(key: String, url: String, maxAge: Long, vararg expected: List<Any?>) =
        expect(url, *expected) { c -> storage.fetch(key, url, maxAge) { v, cache -> c += listOf(v, cache) } }

    private fun fetchWithUpdate(key: String, url: String, vararg expected: List<Any?>) =
        expect(url, *expected) { c -> storage.fetchWithUpdate(key, url, hour) { v, cache, changed -> c += listOf(v, cache, changed) } }

    private fun forceRefresh(key: String, url: String, vararg expected: List<Any?>) =
        expect(url, *expected) { c -> storage.forceRefresh(key, url) { v, cache -> c += listOf(v, cache) } }

    @Test
    fun fetchGivesTheFreshCacheOrNullThenTheNetworkOutcome() {
        LocalBackend.put("data.json", "[1]")
        fetch("a", data, Long.MAX_VALUE, listOf(null, true), listOf("[1]", false))
        assertEquals("[1]", storage.get("a"))
        // Fresh cache: unchanged body, HTTP error and refusal add nothing; a changed body follows.
        fetch("a", data, hour, listOf("[1]", true))
        fetch("a", missing, hour, listOf("[1]", true))
        fetch("a", refused, hour, listOf("[1]", true))
        LocalBackend.put("data.json", "[2]")
        fetch("a", data, hour, listOf("[1]", true), listOf("[2]", false))
        // Expired cache: null first, then the body (even unchanged) or, on failure, the stale cache.
        store("a", "[2]", 2 * hour)
        fetch("a", data, hour, listOf(null, true), listOf("[2]", false))
        store("a", "[0]", 2 * hour)
        fetch("a", missing, hour, listOf(null, true), listOf("[0]", false))
        fetch("a", refused, hour, listOf(null, true), listOf("[0]", false))
        // No cache: null twice on failure.
        storage.clear("a")
        fetch("a", missing, hour, listOf(null, true), listOf(null, false))
        fetch("a", refused, hour, listOf(null, true), listOf(null, false))
    }

    @Test
    fun fetchWithUpdateAndForceRefreshAndFetchSilent() {
        LocalBackend.put("data.json", "[2]")
        // fetchWithUpdate: the stored value at any age, then only a changed body.
        fetchWithUpdate("b", data, listOf(null, true, false), listOf("[2]", false, true))
        fetchWithUpdate("b", data, listOf("[2]", true, false))
        store("b", "[0]", 2 * hour)
        fetchWithUpdate("b", missing, listOf("[0]", true, false))
        fetchWithUpdate("b", refused, listOf("[0]", true, false))
        fetchWithUpdate("b", data, listOf("[0]", true, false), listOf("[2]", false, true))

        // forceRefresh: one call, the body or the stored value marked as cache.
        store("c", "[0]", 0)
        forceRefresh("c", missing, listOf("[0]", true))
        forceRefresh("c", refused, listOf("[0]", true))
        forceRefresh("c", data, listOf("[2]", false))
        assertEquals("[2]", storage.get("c"))

        // fetchSilent: only the stored value; a changed body is saved for later.
        store("d", "[0]", 0)
        expect(data, listOf("[0]")) { c -> storage.fetchSilent("d", data) { c += listOf(it) } }
        assertEquals("[2]", storage.get("d"))
    }

    @Test
    fun prefetchMultipleSavesEachSuccessInOrder() {
        LocalBackend.put("data.json", "[3]")
        val results = runBlocking { storage.prefetchMultiple(linkedMapOf("p1" to data, "p2" to missing, "p3" to refused)) }
        assertEquals(listOf("p1" to true, "p2" to false, "p3" to false), results.toList())
        assertEquals("[3]", storage.get("p1"))
        assertNull(storage.get("p2"))
    }
}
