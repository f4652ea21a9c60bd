/*
 * Declares the Retrofit client for travel features: flight search, travel strategies, currency
 * conversion and AI translation. Each is a single POST that returns an Observable of BaseRsp.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.AiTranslateRequestDto
import com.miroto.newapi.cashback.gen.models.AiTranslateResultDto
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.FlightInfo
import com.miroto.newapi.cashback.gen.models.FxBatchRatesRequestDto
import com.miroto.newapi.cashback.gen.models.FxBatchRatesResultDto
import com.miroto.newapi.cashback.gen.models.FxExchangeRequestDto
import com.miroto.newapi.cashback.gen.models.FxExchangeResultDto
import com.miroto.newapi.cashback.gen.models.SearchFlightsReq
import com.miroto.newapi.cashback.gen.models.StrategyInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Flight search and strategies return whole lists inside BaseRsp rather than BasePageRsp, so there
 * is no paging. getLiveExchange converts a single amount per call, while getBatchRates fetches
 * several rates in one request; use it instead of repeated convert calls when several rates are
 * needed. getStrategy's body is named ignore and defaults to empty, so callers can omit it.
 */
interface FlyGoService {
    /**
     * search_flights
     * 功能描述: 机票搜索
     */
    @POST("/flygo/search_flights")
    fun searchFlights(@Body reqData: SearchFlightsReq): Observable<BaseRsp<List<FlightInfo>>>

    /**
     * strategy
     * 功能描述: 获取旅行策略列表
     */
    @POST("/flygo/strategy")
    fun getStrategy(@Body ignore: String = ""): Observable<BaseRsp<List<StrategyInfo>>>

    /**
     * convert
     * 功能描述: 单笔汇率转换
     */
    @POST("/flygo/exchange/convert")
    fun getLiveExchange(@Body reqData: FxExchangeRequestDto): Observable<BaseRsp<FxExchangeResultDto>>

    /**
     * batch
     * 功能描述: 批量汇率
     */
    @POST("/flygo/exchange/batch")
    fun getBatchRates(@Body reqData: FxBatchRatesRequestDto): Observable<BaseRsp<FxBatchRatesResultDto>>

    /**
     * translate
     * 功能描述: AI翻译
     */
    @POST("/flygo/translate")
    fun aiAutoTranslate(@Body reqData: AiTranslateRequestDto): Observable<BaseRsp<AiTranslateResultDto>>

}
