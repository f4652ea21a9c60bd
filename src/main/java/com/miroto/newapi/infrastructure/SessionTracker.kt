package com.miroto.newapi.infrastructure

/**
 * The path of the API request in flight on this thread: OkHttp's interceptors and Retrofit's
 * response converter run on the same thread, so the response handler can tell which call it
 * answers.
 */
object SessionTracker {
    private val path = ThreadLocal<String?>()

    @JvmStatic
    fun startRequest(requestPath: String) = path.set(requestPath)

    @JvmStatic
    fun endRequest() = path.remove()

    @JvmStatic
    fun currentPath(): String? = path.get()
}
