/*
 * Declares the answer feature's HTTP endpoints as a Retrofit interface, and Retrofit builds the
 * implementation at runtime. Each of the five endpoints is declared three times with the same path
 * and body type, differing only in whether the caller gets a Call, an RxJava 2 Observable or a
 * Flowable. The Observable and Flowable forms work only if the Retrofit instance has an RxJava 2
 * call adapter registered. Each request object is written as the POST body by the configured
 * converter.
 */
package com.melnerex.apiclient.apis.news.service

import com.melnerex.apiclient.apis.news.models.AnswerArticleCategoryDTO
import com.melnerex.apiclient.apis.news.models.AnswerArticleCategoryReq
import com.melnerex.apiclient.apis.news.models.AnswerArticleCategoryRsp
import com.melnerex.apiclient.apis.news.models.AnswerArticleQuestionDTO
import com.melnerex.apiclient.apis.news.models.AnswerArticleQuestionReq
import com.melnerex.apiclient.apis.news.models.AnswerArticleSearchCategoryReq
import com.melnerex.apiclient.apis.news.models.AnswerLog
import com.melnerex.apiclient.apis.news.models.AnswerQuesionLogReq
import com.melnerex.apiclient.apis.news.models.AnswerQuestionsReq
import com.melnerex.apiclient.apis.news.models.BasePageRsp
import com.melnerex.apiclient.apis.news.models.BaseRsp

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AnswerArticleService {

    /**
     * A Call is lazy and sends nothing until execute() or enqueue(). It can run only once, so a
     * retry needs clone(). The leading slash resolves the path against the base URL's host root
     * and drops any path segment the base URL has.
     */
    @POST("/answer/question")
    fun getQuestion(@Body req: AnswerArticleQuestionReq): Call<BaseRsp<List<AnswerArticleQuestionDTO>>>

    /**
     * The Rx forms are cold, so every subscription, including a retry, sends a new request.
     */
    @POST("/answer/question")
    fun getQuestionObservable(@Body req: AnswerArticleQuestionReq): Observable<BaseRsp<List<AnswerArticleQuestionDTO>>>

    @POST("/answer/question")
    fun getQuestionFlowable(@Body req: AnswerArticleQuestionReq): Flowable<BaseRsp<List<AnswerArticleQuestionDTO>>>


    /**
     * Any leaves the response payload unmapped to a model class.
     */
    @POST("/answer/answer")
    fun answerQuestions(@Body req: AnswerQuestionsReq): Call<BaseRsp<Any>>

    @POST("/answer/answer")
    fun answerQuestionsObservable(@Body req: AnswerQuestionsReq): Observable<BaseRsp<Any>>

    @POST("/answer/answer")
    fun answerQuestionsFlowable(@Body req: AnswerQuestionsReq): Flowable<BaseRsp<Any>>



    /**
     * Search returns a page of single categories in BasePageRsp. The /answer/categories endpoint
     * returns one AnswerArticleCategoryRsp inside BaseRsp, so the two results are not
     * interchangeable.
     */
    @POST("/answer/search_categories")
    fun searchCategories(@Body req: AnswerArticleSearchCategoryReq): Call<BasePageRsp<AnswerArticleCategoryDTO>>

    @POST("/answer/search_categories")
    fun searchCategoriesObservable(@Body req: AnswerArticleSearchCategoryReq): Observable<BasePageRsp<AnswerArticleCategoryDTO>>

    @POST("/answer/search_categories")
    fun searchCategoriesFlowable(@Body req: AnswerArticleSearchCategoryReq): Flowable<BasePageRsp<AnswerArticleCategoryDTO>>



    @POST("/answer/categories")
    fun getCategories(@Body req : AnswerArticleCategoryReq): Call<BaseRsp<AnswerArticleCategoryRsp>>

    @POST("/answer/categories")
    fun getCategoriesObservable(@Body req : AnswerArticleCategoryReq): Observable<BaseRsp<AnswerArticleCategoryRsp>>

    @POST("/answer/categories")
    fun getCategoriesFlowable(@Body req : AnswerArticleCategoryReq): Flowable<BaseRsp<AnswerArticleCategoryRsp>>


    /**
     * The answer log is paged, so the page fields live in BasePageRsp rather than in the item
     * type.
     */
    @POST("/answer/answer_log")
    fun getAnswerQuesionLog(@Body req : AnswerQuesionLogReq):Call<BasePageRsp<AnswerLog>>

    @POST("/answer/answer_log")
    fun getAnswerQuesionLogObservable(@Body req : AnswerQuesionLogReq): Observable<BasePageRsp<AnswerLog>>

    @POST("/answer/answer_log")
    fun getAnswerQuesionLogFlowable(@Body req : AnswerQuesionLogReq): Flowable<BasePageRsp<AnswerLog>>


}
