package com.telrerix.eventsential.util

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request with the app's own User-Agent.
 */
class OkHttp3UserAgentInterceptor(private val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
