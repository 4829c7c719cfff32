/*
 * Caches JSON strings by key in a private SharedPreferences file, each stored alongside a write
 * time under the key plus a suffix, and refreshes them from a URL through NetworkClient. The fetch
 * methods read the stored string first, post an immediate delivery, then request the URL and store
 * a successful body. Work is posted through a main-looper Handler, so it runs on the main thread
 * whatever thread the network callbacks use. prefetch and prefetchMultiple instead suspend the
 * coroutine until the network answers and return whether a body was stored.
 */
package com.velneren.tv.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.velneren.tv.network.NetworkClient
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class JsonStorage(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("json_storage", Context.MODE_PRIVATE)
    private val handler = Handler(Looper.getMainLooper())

    fun save(key: String, json: String) {
        // The JSON and its timestamp go into one editor, so apply stores them together; apply
        // updates memory at once and writes to disk later.
        prefs.edit()
            .putString(key, json)
            .putLong(key + TIMESTAMP_SUFFIX, System.currentTimeMillis()) // timestamp kaydı
            .apply()
    }

    fun get(key: String): String? {
        return prefs.getString(key, null)
    }

    private fun getTimestamp(key: String): Long {
        // Returns 0 when the key was never saved or was cleared, so its age equals the current
        // epoch time and counts as expired for any smaller maxAge.
        return prefs.getLong(key + TIMESTAMP_SUFFIX, 0L)
    }

    fun isCacheValid(key: String, maxAgeMillis: Long): Boolean {
        val now = System.currentTimeMillis()
        val timestamp = getTimestamp(key)
        // Both conditions must hold. With maxAgeMillis 60000, an entry saved 30000 ms ago is
        // valid, one saved 90000 ms ago is not, and a missing string fails whatever its timestamp.
        return now - timestamp <= maxAgeMillis && get(key) != null
    }

    /**
     * Nothing is delivered before the request, and exactly one task is posted per outcome: the
     * cached copy on failure, the new body after saving it, or the cached copy when the response
     * is unsuccessful or has no body. The fallback is null if nothing was cached.
     */
    fun forceRefresh(key: String, url: String, onLoaded: (String?, Boolean) -> Unit) {
        NetworkClient.get(url, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val fallback = get(key)
                handler.post(JsonStorageTask(fallback, onLoaded, 4))
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // string() reads the whole body, and use closes the response afterwards on
                    // both branches.
                    val remote = it.body?.string()
                    if (it.isSuccessful && remote != null) {
                        save(key, remote)
                        handler.post(JsonStorageTask(remote, onLoaded, 5))
                    } else {
                        // HTTP başarısızsa cache’e düş
                        val fallback = get(key)
                        handler.post(JsonStorageTask(fallback, onLoaded, 6))
                    }
                }
            }
        })
    }

    fun fetch(
        key: String,
        url: String,
        maxAgeMillis: Long = Long.MAX_VALUE,
        onLoaded: (String?, Boolean) -> Unit
    ) {
        val cached = get(key)
        val timestamp = getTimestamp(key)
        // With the default Long.MAX_VALUE the difference never exceeds the limit, so isExpired
        // stays false and the entry never expires by age. Expiry is judged once here, before the
        // request, and both callbacks reuse this value.
        val isExpired = System.currentTimeMillis() - timestamp > maxAgeMillis

        // 1. Cache varsa hemen aç
        if (cached != null && !isExpired) {
            // A fresh cache hit is posted at once; otherwise JsonStorageRunnable is posted without
            // a value, so the caller always gets a first delivery.
            handler.post(JsonStorageTask(cached, onLoaded, 0))
        } else {
            handler.post(JsonStorageRunnable(onLoaded, 0))
        }

        // 2. Arka planda güncel veriyi al
        NetworkClient.get(url, object : Callback {
            // On failure, a fresh cache gets no further delivery because the first post already
            // carried it. An expired cache is posted again as a fallback, and a missing one gets a
            // second JsonStorageRunnable.
            override fun onFailure(call: Call, e: IOException) {
                // Ağ hatasında, cache yoksa null gönder
                if (cached != null && isExpired) {
                    handler.post(JsonStorageTask(cached, onLoaded, 3))  //fallback
                } else if(cached == null) {
                    handler.post(JsonStorageRunnable(onLoaded, 1))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val remote = it.body?.string()
                    // For example, with cached "A" not expired and remote "A", nothing more is
                    // posted. Remote "B", or any expired entry, is saved (which also resets its
                    // timestamp) and then posted.
                    if (it.isSuccessful && remote != null) {
                        // Yeni veriyle güncelle
                        if((remote != cached) || isExpired) {
                            save(key, remote)
                            handler.post(JsonStorageTask(remote, onLoaded, 2))  //final
                        }
                    } else {
                        // İstek başarısızsa yine cache’e düş
                        if(cached == null || isExpired) {
                            // Reached when the response is unsuccessful or has no body. With no
                            // cache this posts null, and with a fresh cache nothing is posted.
                            handler.post(JsonStorageTask(cached, onLoaded, 1))
                        }
                    }
                }
            }
        })
    }

    fun fetchWithUpdate(
        key: String,
        url: String,
        maxAgeMillis: Long = Long.MAX_VALUE,
        onLoaded: (String?, Boolean, Boolean) -> Unit
    ) {
        // Unlike fetch, the cached string is posted first even when expired; both branches below
        // pass the cached value, or null when absent.
        val cached = get(key)
        val timestamp = getTimestamp(key)
        val isExpired = System.currentTimeMillis() - timestamp > maxAgeMillis

        // 1. Cache varsa hemen aç
        if (cached != null) {
            handler.post(JsonFetchTask(onLoaded, cached, 0))
        } else {
            handler.post(JsonFetchTask(onLoaded, null, 0))
        }

        // 2. Arka planda güncel veriyi al
        NetworkClient.get(url, object : Callback {
            // A network failure posts nothing, so the caller keeps only the first delivery.
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val remote = it.body?.string()
                    if (it.isSuccessful && remote != null) {
                        // Yeni veriyle güncelle
                        if((remote != cached)) {
                            // Only a body that differs from the cached string is saved and posted;
                            // an identical body leaves the stored timestamp unchanged.
                            save(key, remote)
                            handler.post(JsonFetchTask(onLoaded, remote, 1))  //final
                        }
                    }
                }
            }
        })
    }

    fun fetchSilent(
        key: String,
        url: String,
        onLoaded: (String?) -> Unit
    ) {
        // The cached value, possibly null, is handed to onLoaded on the main thread. Storage is
        // then updated in the background with no second callback, so only a later get sees the new
        // body.
        val cached = get(key)

        // 1. Cache varsa hemen aç
        handler.post { onLoaded(cached) }

        // 2. Arka planda güncel veriyi al
        NetworkClient.get(url, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val remote = it.body?.string()
                    if (it.isSuccessful && remote != null) {
                        // Yeni veriyle güncelle
                        if((remote != cached)) {
                            save(key, remote)
                        }
                    }
                }
            }
        })
    }

    /**
     * Suspends until one callback resumes it; the isActive checks skip resuming when the coroutine
     * was cancelled. The body is saved before that check, so the cache is still updated after
     * cancellation.
     */
    suspend fun prefetch(key: String, url: String): Boolean = suspendCancellableCoroutine { continuation ->
        NetworkClient.get(url, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Ağ hatası - false döndür
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val remote = it.body?.string()
                    if (it.isSuccessful && remote != null) {
                        // Başarılı - cache'e kaydet ve true döndür
                        save(key, remote)
                        if (continuation.isActive) {
                            continuation.resume(true)
                        }
                    } else {
                        // HTTP hatası - false döndür
                        if (continuation.isActive) {
                            continuation.resume(false)
                        }
                    }
                }
            }
        })
    }

    // Coroutine ile birden fazla endpoint
    suspend fun prefetchMultiple(urls: Map<String, String>): Map<String, Boolean> {
        val results = mutableMapOf<String, Boolean>()
        // Requests run one after another, each waiting for the previous one to finish. The result
        // map has one entry per input key, with false for those that failed.
        urls.forEach { (key, url) ->
            results[key] = prefetch(key, url)
        }
        return results
    }

    /**
     * Removing both entries makes isCacheValid false and makes fetch treat the key as missing.
     */
    fun clear(key: String) {
        prefs.edit()
            .remove(key)
            .remove(key + TIMESTAMP_SUFFIX)
            .apply()
    }

    // Tüm cache'i temizle
    fun clearAll() {
        // Empties the whole json_storage file, covering all keys and their timestamps.
        prefs.edit().clear().apply()
    }

    companion object {
        /**
         * Appended to each key to name its timestamp entry.
         */
        private const val TIMESTAMP_SUFFIX = "_timestamp"

        // The deliveries that fetch, fetchWithUpdate and forceRefresh post (JsonStorageTask,
        // JsonStorageRunnable, JsonFetchTask).
        @JvmStatic
        fun notifyFetchValue(onLoaded: (String?, Boolean) -> Unit, value: String?) = onLoaded(value, true)

        /**
         * notifyFetchValue and notifyFetchEmpty pass true as the flag, while the response and
         * failure helpers below pass false.
         */
        @JvmStatic
        fun notifyFetchEmpty(onLoaded: (String?, Boolean) -> Unit) = onLoaded(null, true)

        @JvmStatic
        fun deliverResponseFallback(onLoaded: (String?, Boolean) -> Unit, cached: String?) = onLoaded(cached, false)

        @JvmStatic
        fun deliverResponseValue(onLoaded: (String?, Boolean) -> Unit, remote: String?) = onLoaded(remote, false)

        @JvmStatic
        fun deliverFailureValue(onLoaded: (String?, Boolean) -> Unit, cached: String?) = onLoaded(cached, false)

        @JvmStatic
        fun deliverFailureEmpty(onLoaded: (String?, Boolean) -> Unit) = onLoaded(null, false)

        /**
         * deliverForceFailureValue and deliverForceStaleValue pass true, while
         * deliverForceFreshValue passes false, so the flag separates a stored fallback from a new
         * body.
         */
        @JvmStatic
        fun deliverForceFailureValue(onLoaded: (String?, Boolean) -> Unit, fallback: String?) = onLoaded(fallback, true)

        @JvmStatic
        fun deliverForceFreshValue(onLoaded: (String?, Boolean) -> Unit, remote: String?) = onLoaded(remote, false)

        @JvmStatic
        fun deliverForceStaleValue(onLoaded: (String?, Boolean) -> Unit, fallback: String?) = onLoaded(fallback, true)

        /**
         * The three-argument helpers pass (cached, true, false) for the first delivery and
         * (remote, false, true) for an updated body.
         */
        @JvmStatic
        fun notifyFetchWithUpdateValue(onLoaded: (String?, Boolean, Boolean) -> Unit, cached: String?) = onLoaded(cached, true, false)

        @JvmStatic
        fun deliverUpdatedValue(onLoaded: (String?, Boolean, Boolean) -> Unit, remote: String?) = onLoaded(remote, false, true)
    }
}
