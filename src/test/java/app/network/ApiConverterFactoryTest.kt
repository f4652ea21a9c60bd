/*
 * A JUnit test of the converter factory built from an ApiConfig. It checks that a request object
 * becomes an encrypted text body carrying the config's request envelope. It checks that an
 * encrypted response becomes a typed BaseRsp handed to the config's response hook. It also checks
 * that a plain JSON body is read without decryption.
 */
package app.network

import app.network.config.ApiConfig
import app.network.factory.ApiConverterFactory
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.miroto.newapi.cashback.gen.enums.FAQType
import com.miroto.newapi.cashback.gen.models.BaseReq
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReq
import com.miroto.newapi.cashback.gen.models.FeedbackReplyItem
import com.miroto.newapi.infrastructure.CryptoUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Converter
import retrofit2.Retrofit

class ApiConverterFactoryTest {
    /**
     * Collects every response the config's last lambda receives, so the test can check that the
     * converter passes its decoded object on.
     */
    private val intercepted = mutableListOf<BaseRsp<*>>()
    private val config = ApiConfig(
        true, false, "http://127.0.0.1/",
        { BaseReq("pkg", 7, "device", "15", "brand", 3, "2025-01-01 10:00:00", "token-1", 2) },
        { true },
        { intercepted += it }
    )
    private val retrofit = Retrofit.Builder().baseUrl(config.apiHost).build()
    private val factory = ApiConverterFactory.create(config)

    @Test
    fun requestIsWrappedAndEncryptedAndResponseIsDecrypted() {
        @Suppress("UNCHECKED_CAST")
        val toBody = factory.requestBodyConverter(CreateFeedbackReq::class.java, emptyArray(), emptyArray(), retrofit)
            as Converter<Any, RequestBody>
        val body = toBody.convert(CreateFeedbackReq(FAQType.Bug, "hello"))!!
        // Writing the body into an okio Buffer gives the exact text that would be sent.
        val sent = Buffer().also { body.writeTo(it) }.readUtf8()
        assertEquals("text", body.contentType()!!.type)
        assertTrue(!sent.contains("hello"))
        // Decrypting gives the JSON envelope: Token comes from the config's request supplier, and
        // BusParam holds the request's own fields, with the enum written by name.
        val req = JsonParser.parseString(CryptoUtils.decrypt(sent, "")).asJsonObject
        assertEquals("token-1", req["Token"].asString)
        assertEquals("hello", req["BusParam"].asJsonObject["Content"].asString)
        assertEquals("Bug", req["BusParam"].asJsonObject["FaqType"].asString)

        // The full generic type BaseRsp<List<FeedbackReplyItem>> is passed so the converter can
        // build list elements of the right class.
        val type = TypeToken.getParameterized(BaseRsp::class.java,
            TypeToken.getParameterized(List::class.java, FeedbackReplyItem::class.java).type).type
        val fromBody = factory.responseBodyConverter(type, emptyArray(), retrofit)!!
        val plain = """{"Code":"Success","Msg":"","IsSuccess":true,"RspTime":"","ReqId":"r1",
            "BusParam":[{"Id":5,"ReplyFrom":"Admin","ReplyContent":"hi","CreatedAt":"x"}]}"""
        val encrypted = CryptoUtils.encrypt(plain, "")
        // Two encryptions of the same text differ, so the test round-trips through CryptoUtils
        // instead of comparing a fixed ciphertext.
        assertNotEquals(encrypted, CryptoUtils.encrypt(plain, ""))
        val rsp = fromBody.convert(encrypted.toResponseBody("text/plain".toMediaType())) as BaseRsp<*>
        assertTrue(rsp.isSuccess)
        assertEquals("hi", (rsp.busParam as List<*>).filterIsInstance<FeedbackReplyItem>().single().replyContent)
        // The hook saw exactly one response, and it is the same instance the converter returned.
        assertSame(rsp, intercepted.single())

        // A JSON body (the error answers that NetWorkErrorInterceptor builds) is read as it is.
        val error = fromBody.convert(
            """{"Code":"NetWorkUnavailable","Msg":"x","IsSuccess":false}""".toResponseBody("application/json".toMediaType())
        ) as BaseRsp<*>
        assertEquals("NetWorkUnavailable", error.code)
    }
}
