/*
 * Turns a Retrofit response body into the declared type: the text is read once, decrypted only
 * when it is not JSON and encryption is on, then parsed by the Gson adapter. Any BaseRsp result
 * goes to the config's response hook, and SessionTracker.endRequest closes the tracking that
 * RetrofitProvider's path interceptor started.
 */
package app.network.body

import app.network.config.ApiConfig
import com.google.gson.TypeAdapter
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.infrastructure.CryptoUtils
import com.miroto.newapi.infrastructure.SessionTracker
import okhttp3.ResponseBody
import retrofit2.Converter

class DecryptResponseBodyConverter<T>(
    private val apiConfig: ApiConfig,
    private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    /**
     * Returns null instead of throwing when reading, decrypting or parsing fails; the exception is
     * only printed.
     */
    private fun parseBody(body: ResponseBody): T? {
        try {
            return with(body.string()) {
                // A content type such as "application/json; charset=UTF-8" is parsed as is; any
                // other or missing type is decrypted when apiConfig.enabled is true.
                adapter.fromJson(
                    if (body.contentType()?.toString()?.startsWith("application/json") == true) this
                    else {
                        // 解密
                        if (apiConfig.enabled) CryptoUtils.decrypt(
                            this,
                            ""
                        ) else this
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            body.close()
        }
        return null
    }

    /**
     * The finally block runs even if the hook throws, so endRequest is reached for every
     * conversion.
     */
    override fun convert(value: ResponseBody): T? {
        try {
            val res = parseBody(value)
            if(res is BaseRsp<*>) {
                apiConfig.responseBodyInterceptor(res)
            }
            return res
        } finally {
            value.close()
            SessionTracker.endRequest()
        }
    }
}
