package com.jalvazo.time.controller

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.danikula.videocache.HttpProxyCacheServer
import com.jalvazo.time.R
import com.jalvazo.time.data.BgPagerData
import com.jalvazo.time.data.TimingBackgrounds
import com.jalvazo.time.service.ImageUploader
import com.jalvazo.time.service.Timing2Service
import com.jalvazo.time.ui.Timing2Activity
import com.jalvazo.time.utils.AppUtils
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.oss.ImageUrlSigner
import com.miroto.mumulibrary.oss.OssMediaModel
import app.prefs.AppPreferences

/**
 * 计时模块主控制器
 *
 * 职责：
 * - 初始化：接收主模块传递的配置信息、注册系统时间广播
 * - 计时操作：打开计时界面、重置计时标记
 * - 媒体：解析云文件访问 URL、获取代理播放地址
 * - 背景管理：管理计时界面的背景资源列表
 *
 * @property timingCallback 由外部设置的回调
 * @property backgrounds 计时界面背景资源列表
 */
object TimeController {

    /** [barHeight] 默认值，单位 dp */
    private const val DEFAULT_HEIGHT = 56f

    /** LivePhoto 前缀常量 */
    private const val LIVE_PHOTO_PREFIX = "mooda-live-photo://"

    /** 去除 LivePhoto 前缀，返回解码后的原始 URL。无前缀直接返回原字符串。
     * @param path 可能带有 LIVE_PHOTO_PREFIX 的 URL 字符串
     * @return 剥离前缀后的原始 URL */
    private fun stripLivePhotoPrefix(path: String?): String? {
        if (path.isNullOrBlank()) return path
        if (!path.startsWith(LIVE_PHOTO_PREFIX)) return path
        return Uri.decode(path.removePrefix(LIVE_PHOTO_PREFIX))
    }

    private var receiverRegistered = false

    /** 本地代理服务器，用于将远程 URL 转换为播放地址 */
    var proxyServer: HttpProxyCacheServer? = null

    /** 应用主 Activity 类 */
    var mainClass: Class<out FragmentActivity>? = null

    /** 入口 URL */
    var entryUrl: String? = null

    /** 由外部设置的回调 */
    var timingCallback: ImageUploader? = null

    /** 云文件签名解析器，用于为云文件 URL 附加访问凭证 */
    var urlResolver: ImageUrlSigner? = null

    /** 栏高度（dp），用于计时界面布局 */
    var barHeight: Float = DEFAULT_HEIGHT

    /** 应用偏好设置存取实例 */
    val helper by lazy { createHelper() }

    /** 计时界面背景资源列表（本地资源 + 网络图片） */
    val backgrounds: ArrayList<BgPagerData> = ArrayList<BgPagerData>().apply {
        // The three built-in backgrounds come first and network images follow, named from 1, so
        // the second URL becomes "背景2".
        add(BgPagerData("时钟", 0, null, R.drawable.timing_bg_clock, null, R.raw.tick))
        add(BgPagerData("海滩", 0, null, R.drawable.timing_bg_beach, null, R.raw.ocean))
        add(BgPagerData("夜晚", 0, null, R.drawable.timing_bg_night, null, R.raw.night))
        addAll(TimingBackgrounds.INSTANCE.networkImageUrls.mapIndexed { i, url ->
            BgPagerData("背景${i + 1}", 0, url, null, null, null)
        })
    }

    /**
     * This runs on first access to helper, so ActivityStackManager must already hold the
     * application context by then.
     */
    private fun createHelper(): AppPreferences = AppPreferences(ActivityStackManager.getApplicationContext())

    /**
     * 解析云文件播放/访问 URL
     *
     * 如果签名解析器为 null 或未返回结果，直接返回去除前缀后的 URL；
     * 否则返回附加访问凭证后的 URL。
     *
     * @param url 原始云文件 URL（可能为 null）
     * @return 带签名凭证的访问 URL，或原始 URL
     */
    fun resolvePlayUrl(url: String?): String? {
        val s = stripLivePhotoPrefix(url)
        // If signUrl returns null, the unsigned URL with the prefix removed is returned instead.
        return urlResolver?.signUrl(s) ?: s
    }

    /**
     * 空实现
     */
    fun release() {
    }

    /**
     * 获取代理后的播放 URL
     *
     * 通过本地代理服务器将原始 URL 转换为代理地址。
     * 如果代理服务器为 null，直接返回原始 URL。
     *
     * @param url 原始远程 URL
     * @return 代理后的播放 URL
     */
    fun getProxyUrl(url: String): String {
        return proxyServer?.getProxyUrl(url) ?: url
    }

    /**
     * 获取媒体对象
     *
     * 去除 LivePhoto 前缀后，以原始 URL 和签名后的 URL 创建媒体对象。
     *
     * @param path 媒体文件路径，可能带 LivePhoto 前缀
     * @return 媒体对象
     */
    fun getMediaInfo(path: String?): Any? {
        // resolvePlayUrl strips the prefix again. That only changes u if the decoded value itself
        // still starts with the prefix.
        val u = stripLivePhotoPrefix(path)
        return OssMediaModel.create(u, resolvePlayUrl(u))
    }

    /**
     * 初始化计时模块
     *
     * 执行以下操作：
     * 1. 设置主 Activity 类、入口 URL 和栏高度
     * 2. 首次调用时注册系统时间 TICK 广播
     * 3. 初始化工具类
     *
     * @param application 应用 Application 实例
     * @param mainClazz 主模块 Activity 类
     * @param entryUrl 入口 URL
     * @param barHeight 栏高度（dp）
     */
    fun init(application: Application, mainClazz: Class<out FragmentActivity>, entryUrl: String? = null, barHeight: Float = DEFAULT_HEIGHT) {
        this.mainClass = mainClazz
        this.entryUrl = entryUrl
        this.barHeight = barHeight
        // The flag stops repeated init calls from registering a second receiver, which would start
        // Timing2Service twice per tick. Nothing resets it, so one receiver stays registered for
        // the life of the process.
        if (!receiverRegistered) {
            // ACTION_TIME_TICK is delivered only to receivers registered at runtime, not to ones
            // declared in the manifest.
            application.registerReceiver(SystemTickReceiver(), IntentFilter(Intent.ACTION_TIME_TICK))
            receiverRegistered = true
        }
        AppUtils.init(application)
    }

    // ==================== 设置相关 ====================
    fun setBackgrounds(list: ArrayList<BgPagerData>) {
        // When list is empty the call does nothing, so the current backgrounds are kept.
        if (list.isNotEmpty()) {
            backgrounds.clear()
            backgrounds.addAll(list)
        }
    }

    /**
     * 打开计时界面
     *
     * 将标记置为 true，若存在进行中的计时则跳转到计时 Activity。
     *
     * @param context Activity 上下文
     */
    fun openTiming(context: Context) {
        helper.setMainActivityAlive(true)
        val investId = helper.getTimingInvestId()
        // -1 means no timing is in progress. SystemTickReceiver uses the same check before it
        // starts the service.
        if (investId != -1L) {
            Timing2Activity.start(context, investId, false)
        }
    }

    /**
     * 将标记置为 false。
     */
    fun stopTiming() {
        helper.setMainActivityAlive(false)
    }

    /**
     * 设置回调
     *
     * @param callback 回调（传 null 可清除）
     */
    fun setServiceCallback(callback: ImageUploader?) {
        timingCallback = callback
    }

    /**
     * 设置云文件签名解析器
     *
     * @param r 签名解析器
     */
    fun setResolver(r: ImageUrlSigner?) {
        urlResolver = r
    }

    /**
     * 设置资源基础地址
     *
     * @param url 资源地址
     */
    fun preloadUrl(url: String) {
        UploadConfig.baseUrl = url
    }

    // ==================== 系统广播 ====================


    /**
     * 系统时间 TICK 广播：计时进行中时启动计时服务
     */
    class SystemTickReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_TIME_TICK -> {
                    // 存在进行中的计时
                    if (helper.getTimingInvestId() != -1L) {
                        // This fires about once a minute for as long as a timing id is stored.
                        Timing2Service.start(context)
                    }
                }
            }
        }


    }
}
