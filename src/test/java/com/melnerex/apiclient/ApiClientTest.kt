/*
 * Checks several API clients against a MockWebServer; each test points a client's config at the
 * server, queues one reply and makes one call. With encryption on, serve() encrypts the reply with
 * CryptoUtils and sent() decrypts the request body the same way, so both directions pass through
 * the client's converters. sent() also checks the method and path and returns only the BusParam
 * object. Blocking calls (runBlocking, blockingFirst) finish before the server's request is read,
 * and the server is shut down after each test.
 */
package com.melnerex.apiclient

import app.network.client.RetrofitProvider
import app.network.config.ApiConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melnerex.apiclient.apis.adcamp.models.TodayCardReq
import com.melnerex.apiclient.apis.adcamp.service.MoodaApi
import com.melnerex.apiclient.apis.collies.models.req.GetGameListReq
import com.melnerex.apiclient.apis.news.models.NewsArticleCategoryReq
import com.melnerex.apiclient.apis.news.service.NewsArticleApi
import com.miroto.newapi.cashback.gen.enums.UserSexType
import com.miroto.newapi.infrastructure.CryptoUtils
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.melnerex.apiclient.apis.adcamp.ApiConfig as AdcampConfig
import com.melnerex.apiclient.apis.collies.ApiConfig as ColliesConfig
import com.melnerex.apiclient.apis.collies.service.APIService as ColliesService
import com.melnerex.apiclient.apis.news.ApiConfig as NewsConfig
import com.melnerex.apiclient.apis.other.service.APIService as OtherService

/** Each client's calls go through the app's RetrofitProvider and its encrypting converters. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * One server per test instance; each queued reply answers the next request in order.
     */
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /** Points a client's own config at the server, encryption on, and queues an encrypted reply. */
    private fun serve(config: ApiConfig, reply: String): ApiConfig {
        // apiHost becomes the server's base URL, so the paths checked in sent() start at the
        // server's root.
        config.apiHost = server.url("/").toString()
        config.enabled = true
        // The network check is replaced, so calls are not refused for lack of a connection.
        config.checkNetWork = { true }
        // The reply is encrypted with the same CryptoUtils call and key argument that sent()
        // decrypts with.
        server.enqueue(MockResponse().setHeader("Content-Type", "text/plain").setBody(CryptoUtils.encrypt(reply, "")))
        return config
    }

    /** The business parameter of the request the server got, after checking its method and path. */
    private fun sent(method: String, path: String): JsonObject {
        // takeRequest returns the request the call just made; it is read after the call returns.
        val request = server.takeRequest()
        assertEquals(method, request.method)
        assertEquals(path, request.path)
        // The decrypted body is JSON whose BusParam member carries the request object's fields.
        return JsonParser.parseString(CryptoUtils.decrypt(request.body.readUtf8(), "")).asJsonObject["BusParam"].asJsonObject
    }

    @Test
    fun adcampTodayCard() {
        serve(AdcampConfig.instance, """{"Code":"Success","IsSuccess":true,"BusParam":[{"Title":"Card","OrderNum":2}]}""")
        val rsp = runBlocking { MoodaApi.todayCard(TodayCardReq(3)) }
        // TodayCardReq(3) is sent as Limit 3, and the reply's BusParam list is read back into
        // typed cards.
        assertEquals(3, sent("POST", "/mooda/today_card")["Limit"].asInt)
        assertEquals("Card", rsp.busParam!!.single().Title)
    }

    @Test
    fun newsCategories() {
        serve(NewsConfig.instance, """{"Code":"Success","IsSuccess":true,"BusParam":[{"Display":"Sport","IsShow":true}]}""")
        val rsp = runBlocking { NewsArticleApi.getCategories(NewsArticleCategoryReq(UserSexType.Female)) }
        // The enum goes out as its name, Female.
        assertEquals("Female", sent("POST", "/article/categories")["UserSexType"].asString)
        assertEquals("Sport", rsp.busParam!!.single().Display)
    }

    @Test
    fun colliesGameList() {
        val config = serve(ColliesConfig.instance, """[{"Id":4,"Title":"Game"}]""")
        // Collies is built straight from RetrofitProvider with its config, and its reply is a bare
        // array.
        val games = RetrofitProvider.instance!!.createRetrofit(config).create(ColliesService::class.java)
            .getGameList(GetGameListReq()).blockingFirst()
        // An empty GetGameListReq sends a BusParam with no members.
        assertEquals(0, sent("POST", "/api/game/list").size())
        assertEquals("Game", games.single().Title)
    }

    @Test
    fun anUnencryptedClientSendsTheServersHostAsItsHostHeader() {
        // With encryption off, the reply is plain JSON and no key is involved.
        val config = ColliesConfig.instance.apply { apiHost = server.url("/").toString(); enabled = false; checkNetWork = { true } }
        server.enqueue(MockResponse().setBody("""[{"Id":4,"Title":"Game"}]"""))
        RetrofitProvider.instance!!.createRetrofit(config).create(ColliesService::class.java).getGameList(GetGameListReq()).blockingFirst()
        // The Host header equals the server's host:port.
        assertEquals("${server.hostName}:${server.port}", server.takeRequest().getHeader("Host"))
    }

    @Test
    fun otherVideos() {
        // The other client has no config of its own: it runs on the app's.
        val config = serve(ApiConfig.default, """{"Total":1,"Rows":[{"Title":"Clip"}]}""")
        val page = RetrofitProvider.instance!!.createRetrofit(config).create(OtherService::class.java)
            .getVideos(1, 20).blockingFirst()
        val request = server.takeRequest()
        // The video call is a GET that puts its page and size in the query string.
        assertEquals("GET /videos?page=1&size=20", "${request.method} ${request.path}")
        // Total arrives as a Long and Rows as the item list.
        assertEquals(1L, page.total)
        assertEquals("Clip", page.rows!!.single().Title)
    }
}
