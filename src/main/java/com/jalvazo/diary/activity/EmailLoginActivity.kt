/*
 * Runs the alternative login form, which switches between email and account mode and holds a
 * privacy-agreement tick and links to registration, password reset and the agreement pages.
 * emailMode drives the title, hint, input type, switch label and reset link through updateMode,
 * and it picks which GlobalVM login call login() makes. login() checks, in order, the agreement, a
 * non-empty account, the email pattern (email mode only) and a non-empty password before it shows
 * the loading dialog. Its callback either finishes with RESULT_OK after posting refresh events or
 * clears the login state. Registration goes through registerLauncher, so a successful one also
 * closes this screen.
 */
package com.jalvazo.diary.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.page.StaticPageKey
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.viewmodel.GlobalVM
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.popup.LoadingDialog

/**
 * "Other login" of the login screen: email and password, or account and password. From here the
 * user registers (EmailVerifyActivity) or resets the email password. Ends with RESULT_OK once
 * logged in or registered.
 */
class EmailLoginActivity : BaseFragmentActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, EmailLoginActivity::class.java)
    }

    private lateinit var vm: GlobalVM
    private var emailMode = true
    private var agreed = false
    /**
     * Timestamp of the last login attempt. Any nonzero value counts as earlier agreement, so
     * onCreate starts with the tick set. It is written only in login() and never cleared here.
     */
    private var clickPrivacy: Long by SPDefault({ "click_privacy" }, Long::class.javaObjectType, 0L)

    private val titleView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val accountInput by lazy { findViewById<EditText>(R.id.et_email) }
    private val passwordInput by lazy { findViewById<EditText>(R.id.et_password) }
    private val switchModeText by lazy { findViewById<TextView>(R.id.tv_switch_login_mode) }
    private val forgotText by lazy { findViewById<TextView>(R.id.tv_forgot_password) }
    private val agreeButton by lazy { findViewById<ImageView>(R.id.iv_btn_agree) }

    /** A registration through EmailVerifyActivity logs the user in, so this screen closes too. */
    private val registerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = getGlobalViewModel()
        setContentView(R.layout.activity_email_login)
        agreed = clickPrivacy != 0L
        updateMode()
        updateAgreeButton()
        findViewById<View>(R.id.iv_btn_back).setThrottledClick { finish() }
        switchModeText.setThrottledClick {
            emailMode = !emailMode
            updateMode()
        }
        // Reset starts EmailVerifyActivity without waiting for a result, so a finished reset does
        // not close this screen.
        forgotText.setThrottledClick { EmailVerifyActivity.start(this@EmailLoginActivity, EmailVerifyActivity.MODE_RESET) }
        findViewById<View>(R.id.tv_register).setThrottledClick {
            // The register mode follows the current login mode: email registration, or
            // custom-account registration in account mode.
            val mode = if (emailMode) EmailVerifyActivity.MODE_REGISTER else EmailVerifyActivity.MODE_CUSTOM_REGISTER
            registerLauncher.launch(EmailVerifyActivity.createIntent(this@EmailLoginActivity, mode))
        }
        findViewById<View>(R.id.tv_login).setThrottledClick { login() }
        findViewById<View>(R.id.tv_the_agree).setThrottledClick { toggleAgreed() }
        agreeButton.setThrottledClick { toggleAgreed() }
        findViewById<View>(R.id.tv_user_agreement).setThrottledClick { openAgreement(StaticPageKey.UserAgreement) }
        findViewById<View>(R.id.tv_user_privacy_agreement).setThrottledClick { openAgreement(StaticPageKey.PrivacyAgreement) }
    }

    private fun updateMode() {
        titleView.text = if (emailMode) "邮箱登录" else "账号登录"
        accountInput.hint = if (emailMode) "邮箱号" else "账号"
        accountInput.inputType = if (emailMode) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            InputType.TYPE_CLASS_TEXT
        }
        switchModeText.text = if (emailMode) "账号密码登录" else "邮箱登录"
        // Only an email password can be reset by a code.
        forgotText.visibility = if (emailMode) View.VISIBLE else View.GONE
    }

    private fun toggleAgreed() {
        agreed = !agreed
        updateAgreeButton()
    }

    private fun updateAgreeButton() {
        agreeButton.setImageResource(if (agreed) R.mipmap.btn_agree_checked else R.mipmap.btn_agree_uncheck)
    }

    private fun openAgreement(key: StaticPageKey) {
        val page = UserManager.getStaticPage(key) ?: return
        AppWebViewActivity.start(this, page.PageName, page.DataUrl)
    }

    private fun login() {
        if (!agreed) {
            showText("勾选下方已阅读并同意，才可以登录")
            return
        }
        // Both fields are trimmed and null text becomes empty, so a password with leading or
        // trailing spaces is sent without them.
        val account = accountInput.text?.toString()?.trim().orEmpty()
        val password = passwordInput.text?.toString()?.trim().orEmpty()
        if (account.isEmpty()) {
            showText(if (emailMode) "邮箱号不能为空" else "账号不能为空")
            return
        }
        if (emailMode && !Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(account)) {
            showText("邮箱号格式不对哦")
            return
        }
        if (password.isEmpty()) {
            showText("密码不能为空")
            return
        }
        // The agreement time is saved before the request, so it is kept even when the login fails.
        clickPrivacy = System.currentTimeMillis()
        MoodaController.stopLifecycleChecker()
        LoadingDialog.showDialog(this)
        // Shared by both login calls. A failure clears the login state before the message is
        // shown.
        val done: (Boolean) -> Unit = { success ->
            LoadingDialog.dismissCurrent()
            if (success) onLoginSuccess() else {
                UserManager.clearLoginState()
                showText("登录失败，请检查账号和密码")
            }
        }
        if (emailMode) vm.loginWithEmail(account, password, done) else vm.loginWithAccount(account, password, done)
    }

    private fun onLoginSuccess() {
        showText("登录成功！")
        LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType).post(true)
        LiveEventBus.get().with("refresh_login", Boolean::class.javaObjectType).post(true)
        // After 400 ms the cloud-resume check runs on whatever activity is on top by then, which
        // is no longer this finished one; if that activity is not a FragmentActivity, the check is
        // skipped.
        Handler(Looper.getMainLooper()).postDelayed({
            (ActivityStackManager.getTopActivity() as? FragmentActivity)?.let { AutoBackUp.checkCloudResumeOnLogin(it) }
        }, 400L)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
