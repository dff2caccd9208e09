/*
 * Builds a lazily created, process-wide Picasso whose downloads go through an OkHttp client with
 * TLSSocketFactory, the platform's default trust manager and a user-agent interceptor. The private
 * constructor does the work and stores the result in the companion's mInstance. getInstance only
 * runs it while that field is null. If the trust manager lookup or socket factory setup throws,
 * the client keeps OkHttp's default TLS setup.
 */
package com.telrerix.eventsential.util

import android.content.Context
import com.jakewharton.picasso.OkHttp3Downloader
import com.telrerix.eventsential.api.ef.ApiCore
import com.telrerix.eventsential.api.system.TLSSocketFactory
import com.squareup.picasso.Picasso
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import timber.log.Timber

class PicassoHttp private constructor(ctx: Context) {

    /**
     * The init block's only output is mInstance, and the constructed PicassoHttp object itself is
     * discarded.
     */
    init {
        val okHttpClientBuilder = OkHttpClient.Builder()
        try {
            getX509TrustManager()?.let { x509TrustManager ->
                okHttpClientBuilder.sslSocketFactory(
                    TLSSocketFactory(),
                    x509TrustManager
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to set socket factory on Picasso OkHttpClient builder")
        }
        // As a network interceptor it sets the header on requests actually sent over the network,
        // using the API user agent plus " OkHttp3".
        okHttpClientBuilder.networkInterceptors().add(
            OkHttp3UserAgentInterceptor(
                ApiCore.getUserAgent(
                    ctx
                ) + " OkHttp3"
            )
        )
        val okHttpClient: OkHttpClient = okHttpClientBuilder.build()
        mInstance = Picasso.Builder(ctx)
            .loggingEnabled(debug)
            .downloader(OkHttp3Downloader(okHttpClient))
            .listener { _, uri, e -> Timber.e(e, "Image load failed ($uri)") }
            .build()
    }

    private fun getX509TrustManager(): X509TrustManager? {
        try {
            val trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system default CA store. A non-X509 first
            // manager would throw ClassCastException, which is caught by the init block's catch.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            return trustManagers[0] as X509TrustManager
        } catch (e: NoSuchAlgorithmException) {
            Timber.e(e, "No trust manager available")
        } catch (e: KeyStoreException) {
            Timber.e(e, "No trust manager available")
        }
        return null
    }

    companion object {
        private const val debug = false
        private var mInstance: Picasso? = null
        /**
         * ctx is used only on the first call that builds the instance.
         */
        fun getInstance(ctx: Context): Picasso? {
            if (mInstance == null) {
                PicassoHttp(ctx)
            }
            return mInstance
        }
    }
}
