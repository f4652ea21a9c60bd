/*
 * Builds the Retrofit instance for the API. A shared OkHttpClient is copied per ApiConfig with its
 * timeouts, a shared disk cache and a chain of interceptors, and ApiConverterFactory plus RxJava2
 * call adapters are attached. The path interceptor starts SessionTracker for each request, and the
 * response converter ends it. When encryption is off, a header interceptor adds Host and an hourly
 * Sign. The provider itself is a lazily created singleton whose own state is only used for
 * signing.
 */
package app.network.client

import app.network.config.ApiConfig
import app.network.factory.ApiConverterFactory
import com.miroto.newapi.cashback.interceptor.NetWorkErrorInterceptor
import com.miroto.newapi.cashback.interceptor.NetworkTrafficInterceptor
import com.miroto.newapi.cashback.interceptor.RequestTagInterceptor
import com.miroto.newapi.infrastructure.SessionTracker
import com.miroto.newapi.infrastructure.md5
import java.io.File
import java.net.Proxy
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitProvider private constructor() {
    /**
     * Hashes a fixed prefix plus the current hour in the default time zone, e.g. "2020-01-01 09",
     * so every request within the same hour carries the same Sign. A new formatter is built per
     * call.
     */
    private fun buildSignature(): String {
        return try {
            "sign-salt-placeholder${
                    SimpleDateFormat("yyyy-MM-dd HH").format(
                        Date(System.currentTimeMillis())
                    )
                }".md5()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Everything here is shared by all providers and every Retrofit built: one Cache directory
     * under java.io.tmpdir and one base OkHttpClient.
     */
    companion object {
        // 缓存数据最大为20mb
        @JvmStatic
        val maxCacheSize: Long = 20 * 1024 * 1024

        // 缓存文件夹
        @JvmStatic
        var cacheDir: String =
            System.getProperty("java.io.tmpdir") + "/cashback_encrypt_retrofit_client_caches"

        // 获取缓存
        @JvmStatic
        var cache: Cache = Cache(File(cacheDir), maxCacheSize)

        /**
         * Volatile so the double-checked read in instance sees a fully constructed object.
         */
        @Volatile
        private var instanceRef: RetrofitProvider? = null

        // 双重检查加锁的单例
        val instance: RetrofitProvider?
            get() {
                if (instanceRef == null) {
                    synchronized(RetrofitProvider::class.java) {
                        if (instanceRef == null) {
                            instanceRef = RetrofitProvider()
                        }
                    }
                }
                return instanceRef
            }

        /**
         * Base client; newBuilder copies its settings and shares its connection pool and
         * dispatcher across every createRetrofit result.
         */
        @JvmStatic
        val client = OkHttpClient()

        /**
         * Reports the still percent-encoded path, e.g. "/a%20b", before the call proceeds; the
         * matching endRequest runs in DecryptResponseBodyConverter.convert.
         */
        private fun interceptPath(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val path = request.url.encodedPath
            SessionTracker.startRequest(path)
            return chain.proceed(request)
        }

        private fun interceptHeaders(
            apiConfig: ApiConfig,
            provider: RetrofitProvider,
            chain: Interceptor.Chain
        ): Response {
            return chain
                .proceed(
                    chain
                        .request()
                        .newBuilder()
                        .header(
                            "Host",
                            URI(apiConfig.apiHost).authority
                        )
                        .header(
                            "Sign",
                            provider.buildSignature()
                        )
                        .build()
                )
        }

    }

    private fun createLoggingInterceptor(apiConfig: ApiConfig): Interceptor {
        return HttpLoggingInterceptor().apply {
            // BODY logs headers and full bodies; NONE logs nothing.
            level = if (apiConfig.debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Despite the name, it only reports the request path to SessionTracker; caching comes from the
     * Cache set on the client.
     */
    private fun createCacheInterceptor(): Interceptor {
        return Interceptor { chain -> interceptPath(chain) }
    }

    private fun createHostInterceptor(apiConfig: ApiConfig): Interceptor {
        return Interceptor { chain -> interceptHeaders(apiConfig, this, chain) }
    }

    /**
     * Each call builds a new client and Retrofit, with timeouts in seconds. Application
     * interceptors run in the order added: path tracking, network errors, request tag, logging,
     * then the Host/Sign interceptor, so the logger sees the request before those headers are set.
     * NetworkTrafficInterceptor runs at the network level after all of them.
     */
    fun createRetrofit(apiConfig: ApiConfig): Retrofit {
        val client = client.newBuilder()
            .readTimeout(
                apiConfig.readTimeout,
                TimeUnit.SECONDS
            )
            .writeTimeout(
                apiConfig.writeTimeout,
                TimeUnit.SECONDS
            )
            .connectTimeout(
                apiConfig.connectTimeout,
                TimeUnit.SECONDS
            )
            .retryOnConnectionFailure(true)
            .cache(
                cache
            )
            .addInterceptor(
                createCacheInterceptor()
            )
            .addInterceptor(
                NetWorkErrorInterceptor(apiConfig)
            )
            .addNetworkInterceptor(
                NetworkTrafficInterceptor()
            )
            .addInterceptor(
                RequestTagInterceptor()
            )
            .addInterceptor(
                createLoggingInterceptor(apiConfig)
            )
            .let {
                // Only the first matching branch applies: enabled=false with debug=true adds the
                // header interceptor and keeps the proxy. Enabled=true with debug=true sets
                // NO_PROXY.
                when {
                    // 非加密模式下添加签名
                    !apiConfig.enabled -> it.addInterceptor(
                        createHostInterceptor(
                            apiConfig
                        )
                    )
                    // 调试模式下不使用代理
                    apiConfig.debug -> it.proxy(Proxy.NO_PROXY)
                    else -> it
                }
            }
            .build()

        // apiHost is both the base URL and the source of the Host authority. A base URL with path
        // segments must end in "/" or Retrofit rejects it.
        return Retrofit.Builder()
            .client(client)
            .baseUrl(apiConfig.apiHost)
            .addConverterFactory(
                ApiConverterFactory.create(apiConfig)
            )
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            )
            .build()
    }
}
