package com.jalvazo.diary

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.danikula.videocache.HttpProxyCacheServer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.DiskLogAdapter
import com.jalvazo.diary.activity.MemberPayActivity
import com.jalvazo.diary.controller.FlowerMedalRuntimeChecker
import com.jalvazo.diary.util.WebViewDataDirectoryGuard
import com.umeng.analytics.MobclickAgent
import com.miroto.camera.common.ToastDisplay
import com.miroto.camera.picker.CaptureGate
import com.miroto.camera.videoeditor.PermissionHelper
import com.miroto.mumulibrary.boot.BootConfigurator
import com.miroto.mumulibrary.controller.SubjectColorController
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.toast.CustomToast
import com.miroto.mumulibrary.utils.ColorOverrideResources
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.view.FontTextView
import app.theme.NightModeManager
import v2.SdkInitializer
import java.lang.reflect.Type

class App : Application(), ViewModelStoreOwner {

    companion object {
        private fun ignoreToggle(value: Boolean) = Unit

        private fun ignoreFlag(value: Boolean) = Unit

        private fun showToast(
            context: Context,
            text: CharSequence,
            duration: Int
        ) {
            showText(text, duration)
        }

        private fun requestStoragePermission(
            activity: Activity,
            onGranted: () -> Unit,
            onDenied: () -> Unit
        ) {
            val fragmentActivity = activity as? FragmentActivity
            // A caller that is not a FragmentActivity is denied at once, without any permission
            // prompt.
            if (fragmentActivity == null) {
                onDenied()
                return
            }
            val themeId = SubjectColorController.resolveThemeId(fragmentActivity)
            // A theme id of 0 or less means none was resolved, and the activity keeps its current
            // theme.
            if (themeId > 0) {
                fragmentActivity.setTheme(themeId)
            }
            PermissionController(fragmentActivity).requestPermissionGroup(
                "为了保存视频，我们",
                newArrayMap("android.permission.WRITE_EXTERNAL_STORAGE" to "读写存储"),
                onGranted,
                onDenied
            )
        }

        private fun openMemberPage(context: Context, dialog: MaterialDialog) {
            MemberPayActivity.start(context)
        }

        private fun createViewModelStore(): ViewModelStore = ViewModelStore()

        /**
         * 创建 JSON 序列化/反序列化使用的 Gson 实例。
         */
        private fun createGson(): Gson = Gson().newBuilder()
            .serializeNulls()
            .setLenient()
            .enableComplexMapKeySerialization()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create()

        /**
         * Logger 初始化。
         */
        private fun initLogger() {
            val formatStrategy = PrettyFormatStrategy.newBuilder()
                .methodCount(3)
                .methodOffset(2)
                .tag("timehealingdairy_log")
                .build()
            // Every message is sent to both adapters.
            Logger.addLogAdapter(ExtendedLogAdapter(formatStrategy))
            Logger.addLogAdapter(AllPriorityLogAdapter())
        }

        /**
         * Toast 构建器（配置自定义布局）。
         */
        private fun buildToast(context: Context, text: CharSequence, duration: Int): Toast {
            val toast = CustomToast.makeText(context, text, duration)
            // The layout is inflated from the top activity rather than from the context passed in,
            // with no parent, so the root's layout params are dropped.
            val view = LayoutInflater.from(ActivityStackManager.getTopActivity())
                .inflate(R.layout.toast_back_pressed, null)
            // If the layout has no tip view, the toast shows the layout without the text.
            view.findViewById<FontTextView>(R.id.tip)?.text = text
            toast.view = view
            toast.setGravity(Gravity.CENTER, 0, 0)
            return toast
        }

        /**
         * 友盟事件上报。
         */
        private fun logEvent(context: Context, eventName: String) {
            MobclickAgent.onEvent(context, eventName)
        }

        /**
         * 友盟错误上报。
         */
        private fun reportError(context: Context, throwable: Throwable) {
            MobclickAgent.reportError(context, throwable)
        }

        /**
         * JSON 序列化。
         */
        private fun toJsonString(app: App, instance: Any): String {
            return if (instance is List<*>) {
                app.gson.toJson(instance, TypeToken.get(instance.javaClass).type)
            } else {
                app.gson.toJson(instance)
            }
        }

        /**
         * JSON 反序列化。
         */
        private fun fromJsonString(app: App, json: String?, clazz: Class<*>, type: Type?): Any {
            // An explicit type wins over clazz, so generic targets such as List<T> keep their type
            // arguments.
            val adapter = type?.let { app.gson.getAdapter(TypeToken.get(it)) }
                ?: app.gson.getAdapter(TypeToken.get(clazz))
            return adapter.fromJson(json)
        }

    }

    /** Gson 单例，惰性初始化 */
    private val gson: Gson by lazy {
        createGson()
    }

    private var cache: HttpProxyCacheServer? = null

    private lateinit var customResources: ColorOverrideResources

    private val testAppViewModel by lazy {
        createViewModelStore()
    }

    /**
     * Reading the lazy here forces it at construction, so the app keeps one ViewModelStore for its
     * whole lifetime.
     */
    private val appViewModelStore: ViewModelStore = testAppViewModel

    private fun initGate() {
        CaptureGate.listener = object : CaptureGate.CaptureGateListener {
            override fun onCaptureRequested(
                context: Context,
                gateKey: String,
                requestCode: Int,
                maxCount: Int,
                minCount: Int,
                onAllowed: () -> Unit
            ) {
                // The deadline is refreshed only when the local VIP check fails, and then checked
                // again. If it is still invalid, the pay dialog is shown and onAllowed is never
                // called.
                if (!com.jalvazo.diary.data.manager.UserManager.isVip()) {
                    com.jalvazo.diary.data.manager.UserManager.refreshVipExpire()
                }
                if (com.jalvazo.diary.data.manager.UserManager.isVip()) {
                    onAllowed()
                } else {
                    showMemberPayDialog(context)
                }
            }
        }
    }

    /** 将 ToastDisplay 接入宿主 Toast 实现 */
    private fun initToastHook() {
        ToastDisplay.interceptor = ToastDisplay.ToastInterceptor { context, text, duration ->
            showToast(context, text, duration)
        }
    }

    /** 将 PermissionHelper 接入宿主权限控制器 */
    private fun initPermissionHook() {
        PermissionHelper.setPermissionRequester { activity, onGranted, onDenied ->
            requestStoragePermission(activity, onGranted, onDenied)
        }
    }

    private fun showMemberPayDialog(context: Context) {
        val controller = SubjectColorController
        val themedContext = ContextThemeWrapper(context, controller.resolveThemeId(this))
        val typeface = FontUtils.getTypeface(themedContext)

        val dialog = MaterialDialog(themedContext)
            .title(text = "多图插入是高级会员权益")
            .message(null, getString(R.string.unlock_member_message), null)
            .positiveButton(null, "了解一下") { openMemberPage(context, it) }
            .negativeButton(null, "暂不需要", null)

        dialog.show()
        // The library takes its fonts from the theme; the app font is applied to the shown views.
        dialog.view.titleLayout.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title)?.typeface = typeface
        dialog.view.contentLayout.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)?.typeface = typeface
        dialog.getActionButton(WhichButton.POSITIVE).typeface = typeface
        dialog.getActionButton(WhichButton.NEGATIVE).typeface = typeface

        // A subject color of 0 counts as unset and falls back to R.color.subject_color. The button
        // colors are applied after show().
        val color = controller.getSubjectColor(this).takeIf { it != 0 } ?: getColor(R.color.subject_color)
        dialog.getActionButton(WhichButton.POSITIVE).setTextColor(color)
        dialog.getActionButton(WhichButton.NEGATIVE).setTextColor(color)
    }

    /**
     * 完成 SDK 组件装配。
     */
    private fun initSdks() {
        // Night mode is reapplied before the activity stack and the other SDKs are set up.
        NightModeManager.reapplySavedMode(this)
        // 初始化 Activity 栈管理
        ActivityStackManager.init(this)
        FlowerMedalRuntimeChecker.subscribeEditEvents()
        // 装配 Logger、Toast、事件上报和序列化。
        BootConfigurator.builder(this)
            .withDefaults()
            .debug(false)
            .loggerInitializer { initLogger() }
            .toastFactory { context, text, duration -> buildToast(context, text, duration) }
            .eventTracker { context, eventName -> logEvent(context, eventName) }
            .errorReporter { context, throwable -> reportError(context, throwable) }
            .jsonSerializer { instance -> toJsonString(this, instance) }
            .jsonDeserializer { json, clazz, type -> fromJsonString(this, json, clazz, type) }
            .toggleListener { value -> ignoreToggle(value) }
            .flagListener { value -> ignoreFlag(value) }
        // 自定义组件初始化。
        SdkInitializer.initialize(this)
        initGate()
        initPermissionHook()
        initToastHook()
        com.jalvazo.diary.util.WechatPayManager.register(this)
    }

    override val viewModelStore: ViewModelStore
        get() = appViewModelStore

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed before the color controller and the resource wrapper are touched.
        MultiDex.install(this)
        // This calls super.getResources() because the override below returns the lateinit field,
        // which is not yet assigned here.
        val resources = super.getResources()
        val controller = SubjectColorController
        val colorMap = controller.getColorMap()
        customResources = ColorOverrideResources(resources, colorMap)
        controller.cacheSubjectColor(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        // customResources is only assigned in attachBaseContext, so any resource lookup on the
        // application before that point throws UninitializedPropertyAccessException.
        return customResources
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before initSdks, so it applies before any component set up there.
        WebViewDataDirectoryGuard.guardDataDirectory(this)
        initSdks()
    }

    fun getCache(): HttpProxyCacheServer {
        if (cache == null) {
            cache = HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024L * 1024 * 100).build()
        }
        return cache!!
    }

    class ExtendedLogAdapter(formatStrategy: FormatStrategy) :
        AndroidLogAdapter(formatStrategy) {
        /**
         * This logs every priority and tag, whatever the build type.
         */
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return true
        }
    }

    class AllPriorityLogAdapter : DiskLogAdapter() {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return true
        }
    }

}
