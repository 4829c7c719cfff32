/*
 * Checks an access key against a remote endpoint. The key is stripped of hyphens and spaces,
 * length-checked and posted as JSON. The response body then goes with the key to NativeConfig, and
 * a non-empty result becomes the domain returned on success. Every outcome, including thrown
 * exceptions, comes back as a ValidationResponse. revalidateKey and validateKeyWithRetry both go
 * through validateKey, which runs on the IO dispatcher.
 */
package com.velneren.tv.utils

import com.velneren.tv.NativeConfig
import com.velneren.tv.models.ValidationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

class KeyValidator {
    internal val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val mediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Backslashes are escaped before quotes, because the reverse order would double the backslash
     * that escaping a quote adds.
     */
    internal fun createRequestBody(key: String): RequestBody {
        // Escape so the key cannot break out of the JSON string
        val escapedKey = key.replace("\\", "\\\\").replace("\"", "\\\"")
        val json = "{\"key\":\"$escapedKey\"}"
        return json.toRequestBody(mediaType)
    }

    /**
     * Spaces are already gone before trim runs, so trim only removes other whitespace at the ends,
     * such as tabs or newlines; for example "ab-12 34" becomes "ab1234".
     */
    fun cleanKey(key: String): String {
        return key.replace("-", "").replace(" ", "").trim()
    }

    suspend fun validateKey(key: String, workerUrl: String): ValidationResponse = withContext(Dispatchers.IO) {
        try {
            val cleanKey = cleanKey(key)
            
            // Only the length is checked here, not the letters-and-digits rule that
            // validateKeyFormat enforces.
            if (cleanKey.length < 6 || cleanKey.length > 8) {
                return@withContext ValidationResponse(
                    success = false,
                    error = "Key must be 6-8 characters"
                )
            }

            val requestBody = createRequestBody(cleanKey)

            val request = Request.Builder()
                .url(workerUrl)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", "VELNEREN-TV-Android")
                .build()

            // execute blocks its thread, which is why the function runs on Dispatchers.IO. The
            // HTTP status is not examined, so any non-empty body goes on to verification.
            val response = client.newCall(request).execute()
            val responseBody = response.body?.string()

            if (responseBody.isNullOrEmpty()) {
                return@withContext ValidationResponse(
                    success = false,
                    error = "Empty response from server"
                )
            }

            // Native verification yields the domain, empty when the key or response is invalid
            val domain = NativeConfig.INSTANCE.verifyKeyAndGetDomain(responseBody, cleanKey)

            if (domain.isNotEmpty()) {
                // 7*24*60*60*1000 = 604,800,000 ms (7 days), which still fits in Int before it is
                // added to the Long clock value.
                val expiryTime = System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000)
                ValidationResponse(
                    success = true,
                    domain = domain,
                    expiry = expiryTime
                )
            } else {
                ValidationResponse(
                    success = false,
                    error = "Invalid Key or Server Response"
                )
            }

        } catch (e: IOException) {
            // IOException must be caught before Exception because it is a subclass; timeouts and
            // failed connections land here.
            ValidationResponse(
                success = false,
                error = "Network error: ${e.message ?: "Connection failed"}"
            )
        } catch (e: Exception) {
            ValidationResponse(
                success = false,
                error = "Error: ${e.message ?: "Unknown error"}"
            )
        }
    }

    suspend fun revalidateKey(key: String, workerUrl: String): ValidationResponse {
        return validateKey(key, workerUrl)
    }

    fun validateKeyFormat(key: String): String? {
        val cleanKey = cleanKey(key)
        
        return when {
            cleanKey.isEmpty() -> "Key cannot be empty"
            cleanKey.length < 6 -> "Key must be at least 6 characters"
            cleanKey.length > 8 -> "Key cannot be longer than 8 characters"
            !cleanKey.matches(Regex("^[A-Za-z0-9]+$")) -> "Key can only contain letters and numbers"
            else -> null
        }
    }

    /**
     * Returns the first successful result, otherwise the last failure. It returns null when
     * maxRetries is 0 or less, since repeat then never runs. Every failure is retried, including
     * length errors that will fail the same way again. With 3 attempts there are 2 one-second
     * pauses and none after the last.
     */
    suspend fun validateKeyWithRetry(key: String, workerUrl: String, maxRetries: Int = 3): ValidationResponse? = withContext(Dispatchers.IO) {
        var lastError: ValidationResponse? = null
        
        repeat(maxRetries) { attempt ->
            val result = validateKey(key, workerUrl)
            if (result.success) return@withContext result
            lastError = result
            
            if (attempt < maxRetries - 1) {
                delay(1000)
            }
        }
        
        lastError
    }
}
