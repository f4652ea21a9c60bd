/*
 * Wraps each outgoing body in a request envelope from apiConfig.createBaseReq and serialises the
 * whole envelope with Gson. With apiConfig.enabled the JSON is encrypted and sent as text/plain.
 * Otherwise it goes out as plain JSON, which is the mode where RetrofitProvider adds the Host and
 * Sign headers.
 */
package app.network.body

import android.annotation.SuppressLint
import app.network.config.ApiConfig
import com.google.gson.Gson
import com.miroto.newapi.cashback.gen.models.BaseReq
import com.miroto.newapi.infrastructure.CryptoUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter

class EncryptRequestBodyConverter<T>(
    private val apiConfig: ApiConfig,
    private val gson: Gson
) : Converter<T, RequestBody> {
    /**
     * Both media types are parsed once and shared by every converter instance.
     */
    companion object {
        private val textMediaType =
            "text/plain; charset=UTF-8".toMediaTypeOrNull()

        private val jsonMediaType =
            "application/json; charset=UTF-8".toMediaTypeOrNull()
    }

    @SuppressLint("SimpleDateFormat")
    override fun convert(
        value: T
    ): RequestBody {
        @Suppress("UNCHECKED_CAST")
        return (apiConfig.createBaseReq() as BaseReq<T>).run {
            // The caller's value becomes the envelope's payload, so the server always receives the
            // envelope, never the bare value.
            busParam = value
            if (apiConfig.enabled) this.run {
            RequestBody
                    .create(
                        textMediaType,
                        CryptoUtils
                            .encrypt(
                                gson.toJson(
                                    this
                                )
                                , ""
                            )
                    )
            } else this.run {
            RequestBody
                    .create(
                        jsonMediaType,
                        gson.toJson(this)
                    )
            }
        }
    }
}
