/*
 * Declares the Retrofit client for the drama endpoints: tag mapping, browsing by search, category
 * and recommendation, detail and episode lock status, watch history, unlocking, and favorites.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.FavorDramaReq
import com.miroto.newapi.cashback.gen.models.JxDramaByCategoryReq
import com.miroto.newapi.cashback.gen.models.JxDramaByRecomandReq
import com.miroto.newapi.cashback.gen.models.JxDramaBySearchReq
import com.miroto.newapi.cashback.gen.models.JxDramaDTO
import com.miroto.newapi.cashback.gen.models.JxDramaDetailDTO
import com.miroto.newapi.cashback.gen.models.JxDramaLockStatus
import com.miroto.newapi.cashback.gen.models.JxDramaReq
import com.miroto.newapi.cashback.gen.models.JxTagMap
import com.miroto.newapi.cashback.gen.models.PageFavorDramaReq
import com.miroto.newapi.cashback.gen.models.PageWatchDramaReq
import com.miroto.newapi.cashback.gen.models.UnlockDramaReq
import com.miroto.newapi.cashback.gen.models.WatchDramaReq
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The list calls (search, category, recommendation, the plain drama page, watch history and
 * favorites) all return BasePageRsp<JxDramaDTO>, so one paged list and one item type serve every
 * drama listing. requestDramaDetail and getDramaLockStatuses take a bare Long as the whole body
 * rather than a request object, and each returns a full list in BaseRsp. watchDrama,
 * setUnlockDrama and favorDrama only write and return BaseRsp<Any>. favorDrama handles both
 * favoriting and unfavoriting, so the request decides the direction. getJxTagMapConfig takes an
 * ignored body that defaults to empty.
 */
interface JxService {
    /**
     * tag_map
     * 功能描述: 获取tag匹配关系
     */
    @POST("/jx/tag_map")
    fun getJxTagMapConfig(@Body ignore: String = ""): Observable<BaseRsp<List<JxTagMap>>>

    /**
     * drama_by_search
     * 功能描述: 搜索短剧
     */
    @POST("/jx/drama_by_search")
    fun searchDrama(@Body reqData: JxDramaBySearchReq): Observable<BasePageRsp<JxDramaDTO>>

    /**
     * drama_by_category
     * 功能描述: 获取分类的短剧
     */
    @POST("/jx/drama_by_category")
    fun requestDramaByCategory(@Body reqData: JxDramaByCategoryReq): Observable<BasePageRsp<JxDramaDTO>>

    /**
     * drama_by_recommend
     * 功能描述: 获取推荐的短剧
     */
    @POST("/jx/drama_by_recommend")
    fun requestRecommendDrama(@Body reqData: JxDramaByRecomandReq): Observable<BasePageRsp<JxDramaDTO>>

    /**
     * drama_detail
     * 功能描述: 短剧详情
     */
    @POST("/jx/drama_detail")
    fun requestDramaDetail(@Body reqData: Long): Observable<BaseRsp<List<JxDramaDetailDTO>>>

    /**
     * drama
     * 功能描述: 分页短剧
     */
    @POST("/jx/drama")
    fun requestDrama(@Body reqData: JxDramaReq): Observable<BasePageRsp<JxDramaDTO>>

    /**
     * drama_watch
     * 功能描述: 记录观看历史
     */
    @POST("/jx/drama_watch")
    fun watchDrama(@Body reqData: WatchDramaReq): Observable<BaseRsp<Any>>

    /**
     * drama_unlock
     * 功能描述: 解锁某集
     */
    @POST("/jx/drama_unlock")
    fun setUnlockDrama(@Body reqData: UnlockDramaReq): Observable<BaseRsp<Any>>

    /**
     * drama_lock_status
     * 功能描述: 获取章节加密状态信息
     */
    @POST("/jx/drama_lock_status")
    fun getDramaLockStatuses(@Body reqData: Long): Observable<BaseRsp<List<JxDramaLockStatus>>>

    /**
     * drama_favor
     * 功能描述: 收藏/取消收藏短剧
     */
    @POST("/jx/drama_favor")
    fun favorDrama(@Body reqData: FavorDramaReq): Observable<BaseRsp<Any>>

    /**
     * drama_watch_list
     * 功能描述: 获取分页观看记录
     */
    @POST("/jx/drama_watch_list")
    fun pageWatchDrama(@Body reqData: PageWatchDramaReq): Observable<BasePageRsp<JxDramaDTO>>

    /**
     * drama_favor_list
     * 功能描述: 获取收藏短剧列表
     */
    @POST("/jx/drama_favor_list")
    fun pageFavorDrama(@Body reqData: PageFavorDramaReq): Observable<BasePageRsp<JxDramaDTO>>


}
