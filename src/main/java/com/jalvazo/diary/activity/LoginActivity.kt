package com.jalvazo.diary.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.viewmodel.GlobalVM
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.toast
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.mumulibrary.popup.LoadingDialog
import java.util.HashMap
import staticpage.StaticPageKey

class LoginActivity : BaseFragmentActivity() {

    companion object IntentFactory {
        private const val OPEN_BACKUP_AFTER_LOGIN = "open_backup_after_login"

        /**
         * 登录页 Intent。
         * @param openBackupAfterLogin 登录成功后是否打开自动备份页
         */
        fun createIntent(context: Context, openBackupAfterLogin: Boolean = false): Intent {
            return Intent(context, LoginActivity::class.java)
                .putExtra(OPEN_BACKUP_AFTER_LOGIN, openBackupAfterLogin)
        }
    }

    private val openBackupAfterLogin: Boolean by lazy {
        intent.getBooleanExtra(OPEN_BACKUP_AFTER_LOGIN, false)
    }

    private fun startBackupIfNeeded() {
        if (openBackupAfterLogin) {
            AutoBackUpActivity.start(this)
        }
    }


    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            startBackupIfNeeded()
            finish()
        }
    }

    private var agreeChecked = false

    private val clickPrivacyStore = SPDefault(
        { "click_privacy" },
        Long::class.javaObjectType,
        0L,
    )
    private var clickPrivacy by clickPrivacyStore

    private lateinit var vm: GlobalVM

    private val sloganText by lazy { findViewById<FontTextView>(R.id.tv_login_slogan) }
    private val otherLoginText by lazy { findViewById<TextView>(R.id.tv_other_login) }
    private val agreeText by lazy { findViewById<FontTextView>(R.id.tv_the_agree) }
    private val userAgreementText by lazy { findViewById<TextView>(R.id.tv_user_agreement) }
    private val privacyAgreementText by lazy { findViewById<TextView>(R.id.tv_user_privacy_agreement) }
    private val agreeButton by lazy { findViewById<ImageView>(R.id.iv_btn_agree) }
    private val backButton by lazy { findViewById<LinearLayout>(R.id.iv_btn_back) }
    private val qqButton by lazy { findViewById<ImageView>(R.id.login_qq) }
    private val wechatButton by lazy { findViewById<ImageView>(R.id.login_wechat) }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = this.getGlobalViewModel()
        setContentView(R.layout.fragment_login)
        bindClicks()
        sloganText.text = "欢迎来到" + getString(R.string.app_name)
        restoreAgreeState()
        updateAgreeButton()
    }

    private fun randomSlogan(): String {
        val prefix = arrayOf(
            "晨光", "暮雨", "晚风", "初雪", "暖阳", "星夜", "朝露", "月色", "晴云",
            "海风", "拾光", "流年", "素年", "半夏", "小满", "清欢", "南风", "微光", "山海", "云舒",
        ).random()
        val suffix = arrayOf(
            "治愈", "温柔", "向阳", "心安", "静好", "听风", "逐光", "入梦", "等风", "见云",
        ).random()
        return prefix + suffix
    }

    private fun bindClicks() {
        wechatButton.setThrottledClick { loginWithWechat() }
        qqButton.setThrottledClick { loginWithQq() }
        otherLoginText.setThrottledClick {
            loginLauncher.launch(EmailLoginActivity.createIntent(this))
        }
        agreeText.setThrottledClick { toggleAgree() }
        agreeButton.setThrottledClick { toggleAgree() }
        userAgreementText.setThrottledClick { openAgreement(StaticPageKey.UserAgreement) }
        privacyAgreementText.setThrottledClick { openAgreement(StaticPageKey.PrivacyAgreement) }
        backButton.setThrottledClick { finish() }
    }

    private fun openAgreement(key: StaticPageKey) {
        val page = UserManager.getStaticPage(key) ?: return
        AppWebViewActivity.start(this, page.page, page.url)
    }

    private fun toggleAgree() {
        agreeChecked = !agreeChecked
        updateAgreeButton()
    }

    private fun restoreAgreeState() {
        agreeChecked = clickPrivacy != 0L
    }

    private fun updateAgreeButton() {
        agreeButton.setImageResource(
            if (agreeChecked) R.mipmap.btn_agree_checked else R.mipmap.btn_agree_uncheck
        )
    }

    private fun loginWithQq() {
        if (!agreeChecked) {
            "勾选下方已阅读并同意，才可以登录".toast()
            return
        }
        clickPrivacy = System.currentTimeMillis()
        MoodaController.stopLifecycleChecker()
        LoadingDialog.showDialog(this)

        ShareSDK.getPlatform(QQ.NAME).apply {
            removeAccount(true)
            platformActionListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    if (platform == null) {
                        LoadingDialog.dismissCurrent()
                        showLoginFailed()
                        return
                    }
                    if (i != Platform.ACTION_USER_INFOR) {
                        LoadingDialog.dismissCurrent()
                        "QQ登录未完成，请重试".toast()
                        return
                    }

                    val openId = platform.db.userId.orEmpty()
                    val nickname = hashMap?.get("nickname")?.toString().orEmpty()
                        .ifBlank { platform.db.userName.orEmpty() }
                    val headImg = listOf(
                        hashMap?.get("figureurl_qq_2")?.toString(),
                        hashMap?.get("figureurl_2")?.toString(),
                        hashMap?.get("figureurl_qq_1")?.toString(),
                        hashMap?.get("figureurl_1")?.toString(),
                        platform.db.userIcon,
                    ).firstOrNull { !it.isNullOrBlank() }.orEmpty()

                    if (openId.isBlank()) {
                        LoadingDialog.dismissCurrent()
                        UserManager.clearLoginState()
                        "QQ用户信息获取失败，请重试".toast()
                        showLoginFailed()
                        return
                    }

                    vm.registerWithOpenId(
                        nickname.ifBlank { randomSlogan() },
                        headImg,
                        openId,
                    ) { success ->
                        LoadingDialog.dismissCurrent()
                        if (success) {
                            onLoginSuccess()
                        } else {
                            UserManager.clearLoginState()
                            showLoginFailed()
                        }
                    }
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    UserManager.clearLoginState()
                    LoadingDialog.dismissCurrent()
                    (throwable?.message ?: "QQ登录失败").toast()
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    LoadingDialog.dismissCurrent()
                    "登录取消".toast()
                }
            }
            SSOSetting(false)
            showUser(null)
        }
    }

    private fun loginWithWechat() {
        if (!agreeChecked) {
            "勾选下方已阅读并同意，才可以登录".toast()
            return
        }
        clickPrivacy = System.currentTimeMillis()
        MoodaController.stopLifecycleChecker()
        LoadingDialog.showDialog(this)

        ShareSDK.getPlatform(Wechat.NAME).apply {
            removeAccount(true)
            platformActionListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    if (platform == null) {
                        LoadingDialog.dismissCurrent()
                        showLoginFailed()
                        return
                    }
                    if (i != Platform.ACTION_USER_INFOR) {
                        LoadingDialog.dismissCurrent()
                        "微信登录未完成，请重试".toast()
                        return
                    }

                    val nickname = hashMap?.get("nickname")?.toString().orEmpty()
                        .ifBlank { platform.db.userName.orEmpty() }
                    val headImg = hashMap?.get("headimgurl")?.toString().orEmpty()
                        .ifBlank { platform.db.userIcon.orEmpty() }
                    val uniqueId = hashMap?.get("openid")?.toString().orEmpty()
                        .ifBlank { platform.db.userId.orEmpty() }

                    if (uniqueId.isBlank()) {
                        LoadingDialog.dismissCurrent()
                        UserManager.clearLoginState()
                        "微信用户信息获取失败，请重试".toast()
                        showLoginFailed()
                        return
                    }

                    vm.loginWithOpenId(
                        nickname.ifBlank { randomSlogan() },
                        headImg,
                        uniqueId,
                    ) { success ->
                        LoadingDialog.dismissCurrent()
                        if (success) {
                            onLoginSuccess()
                        } else {
                            UserManager.clearLoginState()
                            showLoginFailed()
                        }
                    }
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    UserManager.clearLoginState()
                    LoadingDialog.dismissCurrent()
                    (throwable?.message ?: "微信登录失败").toast()
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    LoadingDialog.dismissCurrent()
                    "登录取消".toast()
                }
            }
            SSOSetting(false)
            showUser(null)
        }
    }

    private fun showLoginFailed() {
        "登录失败！请稍后再试！".toast()
        finish()
    }

    private fun onLoginSuccess() {
        "登录成功！".toast()
        LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType).post(true)
        LiveEventBus.get().with("refresh_login", Boolean::class.javaObjectType).post(true)
        Handler(Looper.getMainLooper()).postDelayed({
            (ActivityStackManager.getTopActivity() as? FragmentActivity)?.let {
                AutoBackUp.checkCloudResumeOnLogin(it)
            }
        }, 400L)
        setResult(Activity.RESULT_OK)
        startBackupIfNeeded()
        finish()
    }
}
