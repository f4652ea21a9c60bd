/*
 * Keeps the signed-in user's session in one process-wide object. The token is persisted through
 * SPDefault preferences, base and account info stay in memory, and the global app setting is
 * cached, along with a VIP deadline string derived from base info. Every Retrofit service getter
 * first runs ensureInit, which configures ApiConfig.default once with the host, a request builder
 * that reads the current token and test overrides, and a response hook that chooses which errors
 * become toasts. Login and register share one two-step chain: fetch base info, store it with its
 * token and deadline, then fetch account info and emit a Boolean. The getUser methods refresh the
 * same state and emit a RequestStatus instead.
 */
package com.jalvazo.diary.data.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import androidx.fragment.app.Fragment

import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.jalvazo.diary.R
import com.jalvazo.diary.backup.BackupManifestStore
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.data.constant.getMyImei
import com.jalvazo.diary.data.constant.getMyOaid
import com.jalvazo.diary.fragment.first.showInChildHost
import com.jalvazo.diary.fragment.second.LoginFragment
import com.jalvazo.diary.mytab.config.isOfflineMode
import com.jalvazo.diary.util.AppInfoHelper
import com.jalvazo.diary.util.NetworkHelper
import com.jalvazo.mooda.controller.UploadDomainProvider
import com.umeng.commonsdk.UMConfigure
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.doOnCallback
import com.miroto.mumulibrary.extentions.fromJson
import com.miroto.mumulibrary.extentions.getString
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.extentions.toJson
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.newapi.cashback.gen.enums.BaseRspCode
import com.miroto.newapi.cashback.gen.enums.DataState
import com.miroto.newapi.cashback.gen.enums.FeedBackTopicType
import com.miroto.newapi.cashback.gen.models.AddFeelBackReq
import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.miroto.newapi.cashback.gen.models.AppSettingRsp
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseReq
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CustomUserInfoReq
import com.miroto.newapi.cashback.gen.models.EmailUserInfoReq
import com.miroto.newapi.cashback.gen.models.EmailVerificationCodeReq
import com.miroto.newapi.cashback.gen.models.FeedBackListReq
import com.miroto.newapi.cashback.gen.models.FeedBackListRsp
import com.miroto.newapi.cashback.gen.models.QQUserInfoReq
import com.miroto.newapi.cashback.gen.models.ResetEmailPasswordReq
import com.miroto.newapi.cashback.gen.models.UpGradeRsp
import com.miroto.newapi.cashback.gen.models.UserAccountInfoRsp
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp
import com.miroto.newapi.cashback.gen.models.WechatUserInfoReq
import com.miroto.newapi.cashback.gen.service.AccountService
import com.miroto.newapi.cashback.gen.service.AliYunOSSService
import com.miroto.newapi.cashback.gen.service.AppSettingService
import com.miroto.newapi.cashback.gen.service.ClassicFeedbackService
import com.miroto.newapi.cashback.gen.service.CustomerServiceService
import com.miroto.newapi.cashback.gen.service.JxService
import com.miroto.newapi.cashback.gen.service.MessageService
import com.miroto.newapi.cashback.gen.service.MoodaService
import com.miroto.newapi.cashback.gen.service.PaymentService
import com.miroto.newapi.cashback.gen.service.RewardService
import com.miroto.newapi.cashback.gen.service.WithdrawService
import com.miroto.newapi.infrastructure.SessionTracker

import app.model.AppStaticPageDTO
import app.model.RequestStatus
import app.network.client.RetrofitProvider
import app.network.config.ApiConfig
import app.page.StaticPageKey

import io.reactivex.Observable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 用户管理：登录态存储、基础/账户信息获取、VIP 到期判断、设备信息、接口服务获取等。
 */
object UserManager {
    /**
     * Parsed form of appSettingPref, filled lazily by appSettingToCache so the JSON is parsed only
     * while this is null.
     */
    private var cachedAppSetting: AppGlobalSettingDTO? = null
    /**
     * Held only in memory; filled by the login chains, handleAccountInfoResponse and
     * updateAccountInfo, and cleared by clearLoginState.
     */
    private var accountInfo: UserAccountInfoRsp? = null
    /**
     * Held only in memory, so after a restart it is null until getUserBaseInfo or a login
     * succeeds, even though the token survives in preferences.
     */
    private var baseInfo: UserBaseInfoRsp? = null
    /**
     * Memory copy of tokenPref; an empty value means the preference has not been read yet, so an
     * empty stored token is re-read on every access.
     */
    private var cachedToken = ""
    /**
     * Set once initSdk has run through ensureInit; nothing here resets it.
     */
    private var sdkInitialized = false

    /**
     * Each preference key is supplied as a lambda; the third argument is the value returned when
     * nothing is stored.
     */
    private var tokenPref by SPDefault({ "token" }, String::class.java, "")
    private var isTestPref by SPDefault({ "is_test" }, String::class.java, "")
    private var testChannelPref by SPDefault({ "test_channel" }, Int::class.javaObjectType, 0)
    /**
     * Reported as appVer in place of the real version code only while isTest equals "IS_TEST";
     * testChannel and testLevel follow the same rule.
     */
    private var testVersionPref by SPDefault({ "test_version" }, Int::class.javaObjectType, 100)
    private var testLevelPref by SPDefault({ "test_level" }, Int::class.javaObjectType, 0)
    private var appSettingPref by SPDefault({ "app_setting" }, String::class.java, "")
    private var vipDeadlinePref by SPDefault({ "vip_deadline" }, String::class.java, "")

    /**
     * Reads fall back to the stored preference, and writes update memory and preference together,
     * so clearing it by assigning "" also clears the stored token.
     */
    var token: String
        get() {
            if (cachedToken.isEmpty()) cachedToken = tokenPref
            return cachedToken
        }
        set(value) {
            cachedToken = value
            tokenPref = value
        }

    /**
     * Direct access to the in-memory base info with no side effects; unlike
     * handleBaseInfoResponse, setting it does not recompute the VIP deadline.
     */
    var baseInfoToCache: UserBaseInfoRsp?
        get() = baseInfo
        set(value) { baseInfo = value }

    var isTest: String
        get() = isTestPref
        set(value) { isTestPref = value }

    var testChannel: Int
        get() = testChannelPref
        set(value) { testChannelPref = value }

    var testVersion: Int
        get() = testVersionPref
        set(value) { testVersionPref = value }

    var testLevel: Int
        get() = testLevelPref
        set(value) { testLevelPref = value }

    private var appSetting: String
        get() = appSettingPref
        set(value) { appSettingPref = value }

    /**
     * Reading parses the stored JSON the first time; writing replaces both the cache and the
     * stored JSON, so one assignment is enough to keep them in step.
     */
    private var appSettingToCache: AppGlobalSettingDTO?
        get() {
            if (cachedAppSetting == null) {
                val value = appSetting
                // Returns null when the stored string is empty or when fromJson yields nothing for
                // it, and the getter then retries on the next read.
                cachedAppSetting = fromJson(value, AppGlobalSettingDTO::class.java)
                // A non-blank string that fromJson could not turn into a setting is erased, so the
                // same unreadable text is not parsed again.
                if (cachedAppSetting == null && value.isNotBlank()) appSetting = ""
            }
            return cachedAppSetting
        }
        set(value) {
            cachedAppSetting = value
            appSetting = toJson(value)
        }

    private var vipExpire: String
        get() = vipDeadlinePref
        set(value) { vipDeadlinePref = value }

    /**
     * Compared against the exact string, so any other isTest value, including the empty default,
     * means normal mode.
     */
    private val isTestMode: Boolean
        get() = isTest == "IS_TEST"

    /**
     * Both parts are needed: a stored token alone is not enough until base info has been loaded in
     * this process.
     */
    val isLogin: Boolean
        get() = token.isNotEmpty() && baseInfo != null

    /** 每次获取接口服务前确保网络配置已初始化 */
    private inline fun <T> withInit(block: () -> T): T {
        ensureInit()
        return block()
    }

    /**
     * Runs initSdk at most once per process, on the first access to any service getter.
     */
    private fun ensureInit() {
        if (!sdkInitialized) {
            initSdk()
            sdkInitialized = true
        }
    }

    /**
     * Each access calls createRetrofit and create again; nothing in this object keeps the
     * resulting service. The same holds for every getter below.
     */
    val withdrawService: WithdrawService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(WithdrawService::class.java)
        }

    val accountService: AccountService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(AccountService::class.java)
        }

    val aliYunOSSService: AliYunOSSService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(AliYunOSSService::class.java)
        }

    val appSettingService: AppSettingService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(AppSettingService::class.java)
        }

    val customerServiceService: CustomerServiceService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default)
                .create(CustomerServiceService::class.java)
        }

    val classicFeedbackService: ClassicFeedbackService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default)
                .create(ClassicFeedbackService::class.java)
        }

    val jxService: JxService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(JxService::class.java)
        }

    val messageService: MessageService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(MessageService::class.java)
        }

    val moodaService: MoodaService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(MoodaService::class.java)
        }

    val paymentService: PaymentService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(PaymentService::class.java)
        }

    val rewardService: RewardService
        get() = withInit {
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.default).create(RewardService::class.java)
        }

    /**
     * When no setting is stored, a default is built and written back through appSettingToCache,
     * which persists it, so later calls return that same setting.
     */
    fun getAppSetting(): AppGlobalSettingDTO {
        if (appSettingToCache == null) appSettingToCache = buildDefaultAppSetting()
        return appSettingToCache!!
    }

    fun updateAppSetting(setting: AppGlobalSettingDTO) {
        appSettingToCache = setting
    }

    /**
     * The server reply is handed to handleAccountInfoResponse, which stores the payload and emits
     * USER_ACCOUNT_OK, or emits USER_ACCOUNT_FAIL without touching the cache.
     */
    fun getUserAccountInfo(): Observable<RequestStatus> =
        accountService.getUserAccountInfo().observeIO().flatMap { handleAccountInfoResponse(it) }

    /**
     * Sends the raw isTest string with the request; a successful reply replaces the cached setting
     * and registers share platform keys.
     */
    fun getUserAppSetting(): Observable<RequestStatus> =
        appSettingService.getAppGlobalSetting(isTest).observeIO().flatMap { handleAppSettingResponse(it) }

    /**
     * A successful reply replaces baseInfo and recomputes vipExpire in handleBaseInfoResponse.
     */
    fun getUserBaseInfo(): Observable<RequestStatus> =
        accountService.getUserBaseInfo().observeIO().flatMap { handleBaseInfoResponse(it) }

    /**
     * Reading appSettingToCache may parse the stored JSON, so this returns true only when nothing
     * usable is stored or cached.
     */
    fun hasInvalidAppSetting(): Boolean = appSettingToCache == null

    /**
     * The app setting and the test overrides are left as they are; only user-specific state is
     * reset, including the backup manifest and AutoBackUp's cached user data.
     */
    fun clearLoginState() {
        token = ""
        baseInfo = null
        accountInfo = null
        vipExpire = ""
        BackupManifestStore.clearState()
        AutoBackUp.clearCachedUserInfo()
    }

    /**
     * Return whatever is held in memory without any network call; both are null before login or
     * after clearLoginState.
     */
    fun getUserAccountInfo2(): UserAccountInfoRsp? = accountInfo
    fun getUserBaseInfo2(): UserBaseInfoRsp? = baseInfo

    /**
     * Replaces the in-memory account info only; null is accepted and makes getUserAccountInfo2
     * return null.
     */
    fun updateAccountInfo(info: UserAccountInfoRsp?) {
        accountInfo = info
    }

    /**
     * Returns true straight away when logged in; otherwise it opens LoginFragment inside the given
     * fragment's child host, shows a toast, and returns false.
     */
    fun requireLogin(fragment: Fragment): Boolean {
        return if (isLogin) {
            true
        } else {
            fragment.showInChildHost(LoginFragment.newInstance())
            showText("请先登录")
            false
        }
    }

    /**
     * Compares a stored deadline with the clock; when none is stored, it derives one from baseInfo
     * first.
     */
    fun isVip(): Boolean {
        val expire = vipExpire
        if (expire.isNotEmpty()) {
            // A deadline whose year prefix is "9999-" counts as active without parsing.
            if (expire.startsWith("9999-")) return true
            // The pattern matches the 16-character form written by refreshVipExpire; an unparsable
            // value becomes 0 and therefore reports not VIP.
            val t = runCatching {
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(expire)?.time ?: 0L
            }.getOrDefault(0L)
            return t > System.currentTimeMillis()
        }
        // On this path the result only says whether a deadline could be derived; the clock
        // comparison happens on the next call, once vipExpire is set.
        refreshVipExpire()
        return vipExpire.isNotEmpty()
    }

    /**
     * Derives vipExpire from baseInfo; a missing baseInfo, a non-VIP flag, or a null deadline each
     * leave it empty.
     */
    fun refreshVipExpire() {
        val info = baseInfo ?: run {
            vipExpire = ""
            return
        }
        if (!info.isVip) {
            vipExpire = ""
            return
        }
        val deadLineToShow = info.vipDeadline
        if (deadLineToShow == null) {
            vipExpire = ""
            return
        }

        // Example: a toString of yyyy-MM-ddTHH:mm:ss+08:00 loses the T, then everything from + or
        // Z, leaving yyyy-MM-dd HH:mm:ss.
        var horizonTime = deadLineToShow.toString()
            .replace('T', ' ')
            .substringBefore("+")
            .substringBefore("Z")
        // That 19-character result is cut to 16 characters, yyyy-MM-dd HH:mm, the form isVip
        // parses; strings shorter than 16 are kept whole.
        if (horizonTime.length >= 16) horizonTime = horizonTime.substring(0, 16)
        vipExpire = horizonTime
    }

    /**
     * Configures ApiConfig.default in place; it is reached through ensureInit but is public and
     * can be called again directly.
     */
    @SuppressLint("SimpleDateFormat")
    fun initSdk() {
        val appContext = ActivityStackManager.getApplicationContext()

        ApiConfig.default.apply {
            enabled = true
            debug = true
            apiHost = ApiHostProvider.getBaseUrl()
            // Passed as a lambda, so token, test overrides and the timestamp are read each time
            // ApiConfig invokes it rather than once here.
            createBaseReq = { buildBaseReq(appContext) }
            responseBodyInterceptor = { handleBaseRspError(it) }
            checkNetWork = { shouldSkipErrorToast() }
            // Both timeouts are given as 300 in whatever unit ApiConfig uses.
            connectTimeout = 300L
            readTimeout = 300L
        }
    }

    /**
     * Three values switch to the test overrides when isTestMode holds: appVer, channelId and
     * userLv. Outside test mode userLv is AdManager.getLevel(), or -1 when that is null, because
     * the elvis belongs to the else branch.
     */
    private fun buildBaseReq(appContext: Context): BaseReq<Any?> {
        return BaseReq<Any?>(
            appPackageName = appContext.getString(R.string.app_package_key),
            appVer = if (isTestMode) testVersion else AppInfoHelper.getVersionCode(appContext),
            deviceId = getDeviceIdString(),
            osVer = Build.VERSION.RELEASE.toString(),
            phoneBrand = Build.MODEL.toString(),
            channelId = if (isTestMode) testChannel else AppInfoHelper.getUmengChannel(appContext),
            updateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()),
            token = token,
            userLv = if (isTestMode) testLevel else AdManager.getLevel() ?: -1,
            cheatInfo = null
        )
    }

    /**
     * Decides which failed responses produce a toast, using the path SessionTracker reports for
     * the current call.
     */
    private fun handleBaseRspError(baseRsp: BaseRsp<*>) {
        val currentPath = SessionTracker.currentPath()

        // 这些接口不显示错误 toast
        val isRedpacketApi = currentPath in listOf(
            "/reward/redpacket_newbie_info", "/reward/redpacket_instant_info",
            "/jx/drama_watch_list", "/jx/drama_favor_list"
        )

        // Unauthorized responses never show a toast here.
        if (baseRsp.code != BaseRspCode.Unauthorization.value) {
            // The network message appears even on the listed quiet paths, but never in offline
            // mode.
            if (baseRsp.code == BaseRspCode.NetWorkUnavailable.value) {
                if (!isOfflineMode()) showText("请检查网络连接")
            } else if (!baseRsp.isSuccess && !isRedpacketApi) {
                // Any other failure shows the server's message only when one is present, and only
                // outside the four listed paths.
                if (baseRsp.msg.isNotEmpty()) showText(baseRsp.msg)
            }
        }
    }

    /**
     * Used as ApiConfig's checkNetWork hook; in offline mode it returns false whatever the
     * connection state, otherwise it returns the current connectivity.
     */
    private fun shouldSkipErrorToast(): Boolean {
        return if (isOfflineMode()) false else NetworkHelper.isNetworkConnected()
    }

    /**
     * Fallback setting built from string resources and the application context. Its URL map holds
     * only six static pages, with ids 0 to 5, so getStaticPage returns null for the other two
     * keys.
     */
    fun buildDefaultAppSetting(): AppGlobalSettingDTO {
        return AppGlobalSettingDTO(
            UpGradeRsp(false, false, null, 0, null),
            AppSettingRsp(
                getString(R.string.app_package_key),
                ActivityStackManager.getApplicationContext().packageName,
                getString(R.string.mob_appId),
                getString(R.string.mob_app_secret),
                getString(R.string.we_chat_app_id),
                getString(R.string.we_chat_app_secret),
                getString(R.string.qq_app_id),
                getString(R.string.qq_app_secret),
                "", "",
                DataState.Normal
            ),
            emptyList(),
            newArrayMap(
                "Faq" to "${ApiHostProvider.getBaseUrl()}/static?id=0&appid=2",
                "AboutUs" to "${ApiHostProvider.getBaseUrl()}/static?id=1&appid=2",
                "Tutorial" to "${ApiHostProvider.getBaseUrl()}/static?id=2&appid=2",
                "UserAgreement" to "${ApiHostProvider.getBaseUrl()}/static?id=3&appid=2",
                "PrivacyAgreement" to "${ApiHostProvider.getBaseUrl()}/static?id=4&appid=2",
                "DeleteAccount" to "${ApiHostProvider.getBaseUrl()}/static?id=5&appid=2"
            ),
            newArrayMap(
                "BackupFreeCount" to "0",
                "QQGroup" to "123456789",
                "UploadDomain" to UploadDomainProvider.getDomain(),
                "WebsiteRecords" to "示例网络公司\r\nAPP备案号：ICP备00000000号",
                "UserPrivacyState" to "Yes"
            )
        )
    }

    /**
     * Registers share platform credentials from the cached setting.
     */
    private fun initShareSdk() {
        // The non-null assertion holds on the path from handleAppSettingResponse, which assigns a
        // non-null setting just before calling this.
        appSettingToCache!!.let { setting ->
            // 微信
            val weChatAppId = setting.appSetting.weChatAppId
            val weChatAppSecret = setting.appSetting.weChatAppSecret

            // A platform is registered only when both its id and its secret are non-empty;
            // otherwise its earlier registration is left alone.
            if (!weChatAppId.isNullOrEmpty() && !weChatAppSecret.isNullOrEmpty()) {
                val wechatMap = HashMap<String, Any>().apply {
                    put("AppId", weChatAppId)
                    put("AppSecret", weChatAppSecret)
                }
                // The same credentials serve both Wechat targets, as QQ and QZone share theirs
                // below.
                ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMap)
                ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMap)
            }

            // QQ
            val qqAppId = setting.appSetting.QQAppId
            val qqAppSecret = setting.appSetting.QQAppSecret

            if (!qqAppId.isNullOrEmpty() && !qqAppSecret.isNullOrEmpty()) {
                val qqMap = HashMap<String, Any>().apply {
                    put("AppId", qqAppId)
                    put("AppSecret", qqAppSecret)
                }
                ShareSDK.setPlatformDevInfo(QQ.NAME, qqMap)
                ShareSDK.setPlatformDevInfo(QZone.NAME, qqMap)
            }
        }
    }

    /**
     * First reply: base info is stored, then vipExpire is derived from it, then the token is saved
     * before the account request is built, because buildBaseReq reads token.
     */
    fun loginByCustom(account: String, password: String): Observable<Boolean> {
        return accountService.getUserBaseInfoByCustom(CustomUserInfoReq(false, account, password))
            .observeIO()
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    // If the later account request fails, baseInfo and token stay set, so isLogin
                    // becomes true even though the chain emits false.
                    baseInfo = res.busParam
                    refreshVipExpire()
                    // A successful reply without an authToken throws here, which ends the
                    // Observable with an error instead of emitting false.
                    token = res.busParam!!.authToken!!
                    // The second step emits true only when this reply succeeds with a payload.
                    accountService.getUserAccountInfo()
                } else Observable.just(emptyFailureRsp<UserAccountInfoRsp>())
            }
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    accountInfo = res.busParam
                    Observable.just(true)
                } else {
                    // Reached both when account info fails and when the first step already failed,
                    // since emptyFailureRsp arrives here as an unsuccessful response.
                    Observable.just(false)
                }
            }
    }

    /**
     * Same two-step chain as loginByCustom, starting from an email request whose verification code
     * is empty and whose register flag is false.
     */
    fun loginByEmail(email: String, password: String): Observable<Boolean> {
        return accountService.getUserBaseInfoByEmail(EmailUserInfoReq(email, "", password, false))
            .observeIO()
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    baseInfo = res.busParam
                    refreshVipExpire()
                    token = res.busParam!!.authToken!!
                    accountService.getUserAccountInfo()
                } else {
                    Observable.just(emptyFailureRsp<UserAccountInfoRsp>())
                }
            }
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    accountInfo = res.busParam
                    Observable.just(true)
                } else {
                    Observable.just(false)
                }
            }
    }

    /**
     * Identical to loginByCustom except that the request's first argument is true, which selects
     * registration.
     */
    fun registerByCustom(account: String, password: String): Observable<Boolean> {
        return accountService.getUserBaseInfoByCustom(CustomUserInfoReq(true, account, password))
            .observeIO()
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    baseInfo = res.busParam
                    refreshVipExpire()
                    token = res.busParam!!.authToken!!
                    accountService.getUserAccountInfo()
                } else {
                    Observable.just(emptyFailureRsp<UserAccountInfoRsp>())
                }
            }
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    accountInfo = res.busParam
                    Observable.just(true)
                } else {
                    Observable.just(false)
                }
            }
    }

    /**
     * Registration by email carries the verification code; the chain and the state it leaves are
     * the same as loginByEmail.
     */
    fun registerByEmail(email: String, code: String, password: String): Observable<Boolean> {
        return accountService.getUserBaseInfoByEmail(EmailUserInfoReq(email, code, password, true))
            .observeIO()
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    baseInfo = res.busParam
                    refreshVipExpire()
                    token = res.busParam!!.authToken!!
                    accountService.getUserAccountInfo()
                } else {
                    Observable.just(emptyFailureRsp<UserAccountInfoRsp>())
                }
            }
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    accountInfo = res.busParam
                    Observable.just(true)
                } else {
                    Observable.just(false)
                }
            }
    }

    /**
     * Same chain as the other logins, keyed on the nickname, avatar and openId obtained from
     * Wechat.
     */
    fun loginByWechat(nick: String, header: String, openId: String): Observable<Boolean> {
        return accountService.getUserBaseInfoByWechat(WechatUserInfoReq(nick, header, openId))
            .observeIO()
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    baseInfo = res.busParam
                    refreshVipExpire()
                    token = res.busParam!!.authToken!!
                    accountService.getUserAccountInfo()
                } else {
                    Observable.just(emptyFailureRsp<UserAccountInfoRsp>())
                }
            }
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    accountInfo = res.busParam
                    Observable.just(true)
                } else {
                    Observable.just(false)
                }
            }
    }

    /**
     * Same chain as loginByWechat, built with a QQ request instead.
     */
    fun loginByQQ(nick: String, header: String, openId: String): Observable<Boolean> {
        return accountService.getUserBaseInfoByQQ(QQUserInfoReq(nick, header, openId))
            .observeIO()
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    baseInfo = res.busParam
                    refreshVipExpire()
                    token = res.busParam!!.authToken!!
                    accountService.getUserAccountInfo()
                } else {
                    Observable.just(emptyFailureRsp<UserAccountInfoRsp>())
                }
            }
            .flatMap { res ->
                if (res.isSuccess && res.busParam != null) {
                    accountInfo = res.busParam
                    Observable.just(true)
                } else {
                    Observable.just(false)
                }
            }
    }

    /**
     * Emits only the success flag of the reply and changes no state here.
     */
    fun sendResetEmailCode(email: String): Observable<Boolean> {
        return accountService.sendEmailVerificationCode(EmailVerificationCodeReq(email)).observeIO()
            .flatMap { res ->
                Observable.just(res.isSuccess)
            }
    }

    /**
     * Emits the success flag; the stored token and cached user info are left unchanged.
     */
    fun resetEmailPassword(email: String, code: String, newPassword: String): Observable<Boolean> {
        return accountService.resetEmailPassword(ResetEmailPasswordReq(email, code, newPassword))
            .observeIO()
            .flatMap { res ->
                Observable.just(res.isSuccess)
            }
    }

    /**
     * The callback runs on the main thread and only when the server reports success; on failure
     * nothing is called here.
     */
    fun submitFeedback(
        type: FeedBackTopicType,
        content: String,
        images: List<String>,
        success: () -> Unit
    ) {
        // Only the first three images are sent; missing slots are null and any beyond the third
        // are dropped.
        val req = AddFeelBackReq(
            type,
            content,
            images.getOrNull(0),
            images.getOrNull(1),
            images.getOrNull(2)
        )
        classicFeedbackService.addFeedBack(req).observeIO().iOToMain().doOnCallback { res ->
            if (res.isSuccess) success()
        }
    }

    fun getFeedBackList(page: Int, pageSize: Int, callback: (BasePageRsp<FeedBackListRsp>) -> Unit) {
        // The request takes pageSize first and page second.
        val req = FeedBackListReq(pageSize, page)
        classicFeedbackService.getFeedBackList(req).observeIO().iOToMain().doOnCallback { callback(it) }
    }

    /**
     * Maps a key to a fixed title and a map key, then looks up the URL in the current setting,
     * building the default when none is cached.
     */
    fun getStaticPage(pageKey: StaticPageKey): AppStaticPageDTO? {
        val appUrlSetting = getAppSetting().appUrlSetting ?: return null
        val (title, key) = when (pageKey) {
            StaticPageKey.Faq -> "常见问题" to "Faq"
            StaticPageKey.AboutUs -> "关于我们" to "AboutUs"
            StaticPageKey.Tutorial -> "使用教程" to "Tutorial"
            StaticPageKey.UserAgreement -> "用户协议" to "UserAgreement"
            StaticPageKey.PrivacyAgreement -> "隐私协议" to "PrivacyAgreement"
            StaticPageKey.DeleteAccount -> "注销账号" to "DeleteAccount"
            // The default setting has no entry for this key or MemberAgreement, so they resolve
            // only when the server setting provides them.
            StaticPageKey.NoWarrantyStatement -> "无担保申明" to "NoWarrantyStatement"
            StaticPageKey.MemberAgreement -> "会员服务协议" to "MemberAgreement"
        }
        // An absent key returns null instead of a page with an empty URL.
        val url = appUrlSetting[key] ?: return null
        return AppStaticPageDTO(title, url)
    }

    /**
     * The OAID is preferred, then the IMEI, each prefixed with its source; when both are blank the
     * result is "unknown".
     */
    fun getDeviceIdString(): String {
        return when {
            getMyOaid().isNotBlank() -> "oaid_${getMyOaid()}"
            getMyImei().isNotBlank() -> "imei_${getMyImei()}"
            else -> "unknown"
        }
    }

    /**
     * Falls back to "unknown" when UMConfigure returns null.
     */
    fun getUmidString(): String = UMConfigure.getUMIDString(ActivityStackManager.getApplicationContext()) ?: "unknown"

    private fun handleAccountInfoResponse(rsp: BaseRsp<UserAccountInfoRsp>): Observable<RequestStatus> {
        return if (rsp.isSuccess && rsp.busParam != null) {
            accountInfo = rsp.busParam
            Observable.just(RequestStatus.USER_ACCOUNT_OK)
        } else {
            Observable.just(RequestStatus.USER_ACCOUNT_FAIL)
        }
    }

    /**
     * Storing the setting must come before initShareSdk, which reads the cache through a non-null
     * assertion.
     */
    private fun handleAppSettingResponse(rsp: BaseRsp<AppGlobalSettingDTO>): Observable<RequestStatus> {
        return if (rsp.isSuccess && rsp.busParam != null) {
            appSettingToCache = rsp.busParam
            initShareSdk()
            Observable.just(RequestStatus.CASHBACK_OK)
        } else {
            Observable.just(RequestStatus.CASHBACK_FAIL)
        }
    }

    /**
     * refreshVipExpire runs after baseInfo is replaced, since it reads the new value.
     */
    private fun handleBaseInfoResponse(rsp: BaseRsp<UserBaseInfoRsp>): Observable<RequestStatus> {
        return if (rsp.isSuccess && rsp.busParam != null) {
            baseInfo = rsp.busParam
            refreshVipExpire()
            Observable.just(RequestStatus.USER_INFO_OK)
        } else {
            Observable.just(RequestStatus.USER_INFO_FAIL)
        }
    }

    /**
     * Throws instead of returning Observable.error, so a caller needs to run it inside an operator
     * such as flatMap for the failure to arrive as an error.
     */
    fun <T> unwrapBusParam(rsp: BaseRsp<T>, errorStr: String = "获取业务参数失败"): Observable<T> {
        return if (!rsp.isSuccess || rsp.busParam == null) throw Exception(errorStr)
        else Observable.just(rsp.busParam!!)
    }

    /**
     * Gives the first login step the same response type as getUserAccountInfo when base info
     * fails, so the types of the chain line up and the second step decides the Boolean.
     */
    private fun <T> emptyFailureRsp(): BaseRsp<T> {
        return BaseRsp(BaseRspCode.Fail.value, "", false, "", "", null)
    }
}
