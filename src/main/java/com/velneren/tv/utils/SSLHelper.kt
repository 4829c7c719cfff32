/*
 * Builds an OkHttpClient whose TLS uses the platform's default trust store. It uses timeouts from
 * Constants.NETWORK_TIMEOUT, with redirects and connection retries enabled. If any setup step
 * throws, a simpler client with only connect and read timeouts is returned instead.
 */
package com.velneren.tv.utils

import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SSLHelper {
    
    fun createOkHttpClient(): OkHttpClient {
        return try {
            // The platform's default trust manager, which validates the server's certificate chain
            val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }.trustManagers

            // Create SSL context with the trust manager
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory

            // Create OkHttpClient with SSL settings
            OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
                .connectTimeout(Constants.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Constants.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .build()
        } catch (e: Exception) {
            // The fallback sets no write timeout, redirect or retry options, so OkHttp's defaults
            // apply to those.
            e.printStackTrace()
            // Fallback to default client
            OkHttpClient.Builder()
                .connectTimeout(Constants.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Constants.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .build()
        }
    }
}
