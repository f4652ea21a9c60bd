package com.jalvazo.diary.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.viewmodel.GlobalVM
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.mumulibrary.popup.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import staticpage.StaticPageKey

class EmailVerifyActivity : BaseFragmentActivity() {

    companion object {
        const val MODE_REGISTER = "register"
        const val MODE_CUSTOM_REGISTER = "custom_register"
        const val MODE_RESET = "reset"
        private const val EXTRA_MODE = "mode"

        fun createIntent(context: Context, mode: String): Intent {
            return Intent(context, EmailVerifyActivity::class.java).apply {
                putExtra(EXTRA_MODE, mode)
            }
        }

        fun start(context: Context, mode: String) {
            val intent = createIntent(context, mode)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: GlobalVM
    private val mode: String by lazy {
        // A missing extra means register mode. Any unknown mode string also takes the register
        // layout and goes through submitRegistration.
        intent.getStringExtra(EXTRA_MODE) ?: MODE_REGISTER
    }

    private val disposables = CompositeDisposable()
    private var countDownTimer: CountDownTimer? = null
    private var agreed = false

    // Persisted time of the last accepted agreement; non-zero means the user already agreed
    private var clickPrivacy: Long by SPDefault<Long>({ "click_privacy" }, Long::class.javaObjectType, 0L)

    private lateinit var backButton: LinearLayout
    private lateinit var titleView: FontTextView
    private lateinit var emailInput: EditText
    private lateinit var codeContainer: LinearLayout
    private lateinit var codeInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var confirmPasswordInput: EditText
    private lateinit var getCodeButton: FontTextView
    private lateinit var submitButton: FontTextView
    private lateinit var agreementLayout: LinearLayout
    private lateinit var agreeText: FontTextView
    private lateinit var agreeButton: ImageView
    private lateinit var userAgreementText: TextView
    private lateinit var privacyAgreementText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = this.getGlobalViewModel()
        setContentView(R.layout.activity_email_verify)
        // Views must be bound before updateUiForMode and the listeners touch them.
        bindViews()
        updateUiForMode()
        // Must run before updateAgreeButtonImage so the icon shows the saved agreement state.
        restoreAgreed()
        updateAgreeButtonImage()
        bindClickListeners()
    }

    private fun bindViews() {
        backButton = findViewById(R.id.iv_btn_back)
        titleView = findViewById(R.id.tv_title)
        emailInput = findViewById(R.id.et_email)
        codeContainer = findViewById(R.id.ll_code_container)
        codeInput = findViewById(R.id.et_code)
        passwordInput = findViewById(R.id.et_password)
        confirmPasswordInput = findViewById(R.id.et_confirm_password)
        getCodeButton = findViewById(R.id.tv_get_code)
        submitButton = findViewById(R.id.tv_submit)
        agreementLayout = findViewById(R.id.ll_agreement)
        agreeText = findViewById(R.id.tv_the_agree)
        agreeButton = findViewById(R.id.iv_btn_agree)
        userAgreementText = findViewById(R.id.tv_user_agreement)
        privacyAgreementText = findViewById(R.id.tv_user_privacy_agreement)
    }

    private fun updateUiForMode() {
        when (mode) {
            MODE_RESET -> {
                titleView.text = "找回密码"
                submitButton.text = "修改密码"
                emailInput.hint = "邮箱号"
                emailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                codeContainer.visibility = View.VISIBLE
                confirmPasswordInput.visibility = View.GONE
                agreementLayout.visibility = View.GONE
            }
            MODE_CUSTOM_REGISTER -> {
                titleView.text = "注册账号"
                submitButton.text = "注册"
                emailInput.hint = "账号"
                emailInput.inputType = InputType.TYPE_CLASS_TEXT
                codeContainer.visibility = View.GONE
                confirmPasswordInput.visibility = View.VISIBLE
                agreementLayout.visibility = View.VISIBLE
            }
            else -> {
                titleView.text = "注册账号"
                submitButton.text = "注册"
                emailInput.hint = "邮箱号"
                emailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                codeContainer.visibility = View.VISIBLE
                confirmPasswordInput.visibility = View.GONE
                agreementLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun restoreAgreed() {
        agreed = clickPrivacy != 0L
    }

    private fun updateAgreeButtonImage() {
        if (agreed) {
            agreeButton.setImageResource(R.mipmap.btn_agree_checked)
        } else {
            agreeButton.setImageResource(R.mipmap.btn_agree_uncheck)
        }
    }

    private fun bindClickListeners() {
        backButton.setThrottledClick { finish() }
        getCodeButton.setThrottledClick { requestVerificationCode() }
        submitButton.setThrottledClick { submit() }
        agreeText.setThrottledClick { toggleAgreed() }
        agreeButton.setThrottledClick { toggleAgreed() }
        userAgreementText.setThrottledClick { openAgreement(StaticPageKey.UserAgreement) }
        privacyAgreementText.setThrottledClick { openAgreement(StaticPageKey.PrivacyAgreement) }
    }

    private fun openAgreement(page: StaticPageKey) {
        // If no URL is known for the page, the tap does nothing.
        val app = UserManager.getStaticPage(page) ?: return
        AppWebViewActivity.start(this, app.page, app.url)
    }

    private fun toggleAgreed() {
        agreed = !agreed
        updateAgreeButtonImage()
    }

    private fun requestVerificationCode() {
        val email = emailInput.text?.toString()?.trim().orEmpty()
        if (!isValidEmail(email)) {
            showText("邮箱号格式不对哦")
            return
        }

        // Disabled before the request to block duplicate sends. The failure paths re-enable it; on
        // success it stays disabled until the countdown's onFinish.
        getCodeButton.isEnabled = false
        LoadingDialog.showDialog(this)
        disposables.add(UserManager.sendResetEmailCode(email).iOToMain().subscribe({ success ->
            LoadingDialog.dismissCurrent()
            if (success) {
                showText("验证码发送成功")
                startCountDown()
            } else {
                getCodeButton.isEnabled = true
                showText("验证码发送失败，请稍后再试")
            }
        }) { throwable ->
            Log.error(throwable)
            LoadingDialog.dismissCurrent()
            getCodeButton.isEnabled = true
            // The message may be null; it is passed to showText as it is.
            showText(throwable.message)
        })
    }

    private fun startCountDown() {
        // Cancels any running timer first, so two timers never write to the same button text.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 59_500 ms shows "59s".
                getCodeButton.text = "${millisUntilFinished / 1_000}s"
            }

            override fun onFinish() {
                getCodeButton.text = "获取验证码"
                getCodeButton.isEnabled = true
            }
        }.start()
    }

    private fun submit() {
        // Reset mode skips the agreement check, since its agreement row is hidden.
        if (mode != MODE_RESET && !agreed) {
            showText("勾选下方已阅读并同意，才可以注册")
            return
        }

        val email = emailInput.text?.toString()?.trim().orEmpty()
        val code = codeInput.text?.toString()?.trim().orEmpty()
        // Both passwords are trimmed, so leading and trailing spaces never count as part of the
        // password.
        val password = passwordInput.text?.toString()?.trim().orEmpty()
        val confirmPassword = confirmPasswordInput.text?.toString()?.trim().orEmpty()

        if (email.isEmpty()) {
            showText(if (mode == MODE_CUSTOM_REGISTER) "账号不能为空" else "邮箱号不能为空")
            return
        }
        // Custom registration accepts any non-empty account text, so it skips the email format and
        // code checks.
        if (mode != MODE_CUSTOM_REGISTER && !isValidEmail(email)) {
            showText("邮箱号格式不对哦")
            return
        }
        if (mode != MODE_CUSTOM_REGISTER && code.isEmpty()) {
            showText("验证码不能为空")
            return
        }
        if (password.isEmpty()) {
            showText("密码不能为空")
            return
        }
        // Only custom registration shows the confirm field, so the match is checked only there.
        if (mode == MODE_CUSTOM_REGISTER && confirmPassword != password) {
            showText("两次输入的密码不一致")
            return
        }

        if (mode == MODE_RESET) {
            resetPassword(email, code, password)
        } else if (mode == MODE_CUSTOM_REGISTER) {
            submitCustomRegistration(email, password)
        } else {
            submitRegistration(email, code, password)
        }
    }

    private fun submitCustomRegistration(account: String, password: String) {
        // Stamped before the request is sent, so the agreement stays recorded even if registration
        // fails, and restoreAgreed shows it as checked on the next visit.
        clickPrivacy = System.currentTimeMillis()
        MoodaController.stopLifecycleChecker()
        LoadingDialog.showDialog(this)
        viewModel.loginWithPassword(account, password) { success ->
            LoadingDialog.dismissCurrent()
            if (success) {
                finishRegistration("注册成功！")
            } else {
                UserManager.clearLoginState()
                showText("注册失败，请稍后再试")
            }
        }
    }

    private fun submitRegistration(email: String, code: String, password: String) {
        // Same rule as custom registration: the agreement time is saved before the result is
        // known.
        clickPrivacy = System.currentTimeMillis()
        MoodaController.stopLifecycleChecker()
        LoadingDialog.showDialog(this)
        viewModel.registerWithEmailCode(email, code, password) { success ->
            LoadingDialog.dismissCurrent()
            if (success) {
                finishRegistration("注册成功！")
            } else {
                UserManager.clearLoginState()
                showText("注册失败，请稍后再试")
            }
        }
    }

    private fun resetPassword(email: String, code: String, password: String) {
        LoadingDialog.showDialog(this)
        disposables.add(UserManager.resetEmailPassword(email, code, password).iOToMain().subscribe({ success ->
            LoadingDialog.dismissCurrent()
            if (success) {
                showText("密码修改成功")
                finish()
            } else {
                showText("密码修改失败，请稍后再试")
            }
        }) { throwable ->
            Log.error(throwable)
            LoadingDialog.dismissCurrent()
            showText(throwable.message)
        })
    }

    private fun finishRegistration(message: String) {
        showText(message)
        LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType).post(true)
        LiveEventBus.get().with("refresh_login", Boolean::class.javaObjectType).post(true)
        // Runs 400 ms after finish(), so the top activity by then is normally whatever sits
        // beneath this one, not this screen. The cloud-resume check gets that activity only if it
        // is a FragmentActivity; otherwise nothing happens.
        Handler(Looper.getMainLooper()).postDelayed({
            returnToHomeScreen()
        }, 400L)
        // The result is set before finish() so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun returnToHomeScreen() {
        (ActivityStackManager.getTopActivity() as? FragmentActivity)?.let {
            AutoBackUp.checkCloudResumeOnLogin(it)
        }
    }

    private fun isValidEmail(email: String): Boolean {
        return Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(email)
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        // Disposes pending requests so their callbacks never touch views after destroy. The timer
        // is cancelled for the same reason.
        disposables.clear()
        super.onDestroy()
    }
}
