/*
 * Tests NetworkClient's blocking getSync and its callback-based get on three URLs: one the local
 * backend serves, one it lacks, and a port with no listener. Also checks that
 * ApiConfig.isOurDomain compares hosts only.
 */
package com.velneren.tv

import com.velneren.tv.network.NetworkClient
import com.velneren.tv.utils.ApiConfig
import java.io.IOException
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val missing = LocalBackend.url("missing.json")
    /**
     * Binds a free port and closes it right away, so connections there are refused.
     */
    private val refused = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/events.json"

    @Test
    fun getAndGetSyncGiveBodyHttpErrorAndRefusal() {
        LocalBackend.put("events.json", "[]")
        // getSync returns a Response for HTTP errors as well. Only a failed connection gives null.
        NetworkClient.getSync(ApiConfig.EVENT_LIST)!!.use { assertEquals("200 []", "${it.code} ${it.body!!.string()}") }
        NetworkClient.getSync(missing)!!.use { assertEquals(404, it.code) }
        assertNull(NetworkClient.getSync(refused))

        val results = LinkedBlockingQueue<String>()
        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) { results.add("failure") }
            override fun onResponse(call: Call, response: Response) {
                response.use { results.add("${it.code} ${it.body!!.string()}") }
            }
        }
        // The callback adds one entry per call. poll waits up to 10 s and gives null on timeout,
        // which fails the comparison.
        for ((url, expected) in listOf(ApiConfig.EVENT_LIST to "200 []", missing to "404 Not found", refused to "failure")) {
            NetworkClient.get(url, callback)
            assertEquals(expected, results.poll(10, TimeUnit.SECONDS))
        }
        // The server logs requests under "METHOD path" keys.
        assertTrue(LocalBackend.SERVER.requests.any { it.key == "GET /events.json" })
    }

    @Test
    fun isOurDomainComparesTheHostOnly() {
        assertTrue(ApiConfig.isOurDomain(LocalBackend.url("playlistapk?id=sports1")))
        assertTrue(ApiConfig.isOurDomain("https://127.0.0.1/other.m3u8"))
        assertFalse(ApiConfig.isOurDomain("http://127.0.0.2/playlistapk?id=sports1"))
        assertFalse(ApiConfig.isOurDomain("events.json"))
        assertFalse(ApiConfig.isOurDomain(null))
    }
}
