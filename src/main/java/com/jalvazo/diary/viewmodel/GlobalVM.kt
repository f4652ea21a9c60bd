/*
 * Keeps the app-wide settings, the user base info and the account info as read-only LiveData that
 * screens observe. Each loader calls a UserManager service or login flow, runs it through the
 * observeIO/iOToMain extensions and writes results only through the private setters, so every
 * published value passes through one place. Login and register methods share one shape: when
 * UserManager reports true, the account and base info it holds are read back and published. Most
 * subscriptions go into the base class's disposables, except reportEcpm, fetchAccountInfo and
 * fetchBaseInfo.
 */
package com.jalvazo.diary.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.RequestStatus
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.time.controller.TimeController
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.doNothing
import com.miroto.mumulibrary.extentions.doOnCallbackIgnoreError
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.toast
import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.miroto.newapi.cashback.gen.models.EcpmReq
import com.miroto.newapi.cashback.gen.models.IpApiData
import com.miroto.newapi.cashback.gen.models.UserAccountInfoRsp
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GlobalVM(application: Application) : BaseAppViewModelM(application) {

    /**
     * Starts as null, meaning no settings have been applied yet; only applyGlobalSetting writes
     * it.
     */
    private val mutableGlobalSetting = MutableLiveData<AppGlobalSettingDTO?>(null)
    val globalSetting: LiveData<AppGlobalSettingDTO?> = mutableGlobalSetting

    /**
     * Base info is null until a startup load or login publishes it, and logout sets it back to
     * null.
     */
    private val mutableBaseInfo = MutableLiveData<UserBaseInfoRsp?>(null)
    val baseInfo: LiveData<UserBaseInfoRsp?> = mutableBaseInfo

    private val mutableAccountInfo = MutableLiveData<UserAccountInfoRsp?>(null)
    val accountInfo: LiveData<UserAccountInfoRsp?> = mutableAccountInfo

    /**
     * Loads the app settings, plus the user base info when a token exists.
     * A timeout after 5 seconds, any other status or an error calls [fail].
     */
    fun awaitInitialData(fail: () -> Unit): Disposable {
        // Without a token only the settings request runs, so a logged-out start never asks for
        // user info.
        val hasToken = UserManager.token.isNotEmpty()
        val sources = buildList<Observable<RequestStatus>> {
            add(UserManager.getUserAppSetting())
            if (hasToken) add(UserManager.getUserBaseInfo())
        }

        // concat subscribes to the sources one after another, so base info is requested only after
        // the settings source completes. The timeout is measured between emissions: with a token,
        // settings at 3 s and base info 4 s later both arrive, and no TIME_OUT is emitted.
        val startupDisposable = Observable.concat(sources)
            .observeIO()
            .timeout(5, TimeUnit.SECONDS, Observable.just(RequestStatus.TIME_OUT))
            .iOToMain()
            .subscribe({ status ->
                when (status) {
                    // Settings are read back from UserManager rather than taken from the stream,
                    // since the stream carries only a status.
                    RequestStatus.CASHBACK_OK -> {
                        applyGlobalSetting(UserManager.getAppSetting())
                    }
                    RequestStatus.USER_INFO_OK -> {
                        // The empty callback drops the non-null check that setBaseInfo reports.
                        setBaseInfo(UserManager.getUserBaseInfo2()) {}
                    }
                    RequestStatus.USER_ACCOUNT_OK -> {
                        setAccountInfo(UserManager.getUserAccountInfo2())
                    }
                    else -> fail()
                }
            }, {
                // A stream error shows a toast and still calls fail, so callers get one failure
                // path for errors, timeouts and unexpected statuses.
                Log.error(it)
                "网络不给力哦，请稍后重试!".toast()
                fail()
            })
        // Kept in disposables and also returned, so the caller can cancel startup early.
        disposables.add(startupDisposable)
        return startupDisposable
    }


    /**
     * The result is not observed and not added to disposables, so nothing here reports success or
     * failure.
     */
    fun reportEcpm(req: EcpmReq) {
        UserManager.appSettingService
            .insertEcpm(req)
            .observeIO()
            .doNothing()
    }

    /**
     * Upload IP info to server and re-fetch global settings on success.
     * Callback reports whether the full flow succeeded.
     */
    fun uploadIpInfo(data: IpApiData, callback: (Boolean) -> Unit) {
        // The callback is true only if the IP upload succeeds and the follow-up settings fetch
        // also succeeds.
        val disposable = UserManager.appSettingService
            .insertIpInfo(data)
            .observeIO()
            .iOToMain()
            .subscribe({ rsp ->
                if (rsp.isSuccess) {
                    // On success, control passes to fetchGlobalSetting, which invokes the same
                    // callback.
                    fetchGlobalSetting(callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                callback(false)
            })
        disposables.add(disposable)
    }


    /**
     * A null dto is still published, which clears the observed settings.
     */
    private fun applyGlobalSetting(dto: AppGlobalSettingDTO?) {
        mutableGlobalSetting.value = dto
        // When otherInfoSetting has an "UploadDomain" entry, that value goes to MoodaController
        // first and then to TimeController; with no entry neither is called.
        dto?.otherInfoSetting?.get("UploadDomain")?.let { host ->
            MoodaController.openUrl(host)
            TimeController.preloadUrl(host)
        }
    }

    private fun setAccountInfo(rsp: UserAccountInfoRsp?) {
        mutableAccountInfo.value = rsp
    }

    /**
     * Reports true only when a non-null rsp was published, which the login methods pass on as
     * their own result.
     */
    private fun setBaseInfo(rsp: UserBaseInfoRsp?, callback: (Boolean) -> Unit) {
        mutableBaseInfo.value = rsp
        callback.invoke(rsp != null)
    }


    /**
     * Load the global settings and publish them.
     */
    fun fetchGlobalSetting(callback: (Boolean) -> Unit) {
        // UserManager.isTest is passed to the request on every call.
        val disposable = UserManager.appSettingService
            .getAppGlobalSetting(UserManager.isTest)
            .observeIO()
            .iOToMain()
            .subscribe({ rsp ->
                if (rsp.isSuccess && rsp.busParam != null) {
                    // Stored in UserManager first and then read back, so observers see the same
                    // value as later getAppSetting calls.
                    UserManager.updateAppSetting(rsp.busParam!!)
                    applyGlobalSetting(UserManager.getAppSetting())
                    callback.invoke(true)
                } else {
                    callback.invoke(false)
                }
            }, {
                Log.error(it)
                callback.invoke(false)
            })
        disposables.add(disposable)
    }

    /**
     * Fetch account info only.
     */
    fun fetchAccountInfo() {
        UserManager.accountService
            .getUserAccountInfo()
            .observeIO()
            .iOToMain()
            .doOnCallbackIgnoreError {
                // Only a successful response with a body changes the account info; in every other
                // case the previous value stays.
                if (it.isSuccess && it.busParam != null) {
                    setAccountInfo(it.busParam)
                }
            }
    }

    /**
     * Fetch user base info only.
     */
    fun fetchBaseInfo() {
        UserManager.accountService
            .getUserBaseInfo()
            .observeIO()
            .iOToMain()
            .doOnCallbackIgnoreError {
                // As in fetchAccountInfo, the base info is replaced only when the response
                // succeeded and has a body.
                if (it.isSuccess && it.busParam != null) {
                    setBaseInfo(it.busParam) {}
                }
            }
    }

    /**
     * Login with OpenId — publishes account info and user base info on success.
     */
    fun loginWithOpenId(nick: String, header: String, openId: String, callback: (Boolean) -> Unit) {
        // Goes through UserManager.loginByWechat; true means UserManager now holds the session
        // data read below.
        val disposable = UserManager.loginByWechat(nick, header, openId)
            .iOToMain()
            .subscribe({
                if (it) {
                    // Account info is published before base info, so the callback fires after both
                    // LiveData values are set.
                    setAccountInfo(UserManager.getUserAccountInfo2())
                    setBaseInfo(UserManager.getUserBaseInfo2(), callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                // The throwable's message is shown as a toast before the callback gets false.
                it.message.toast()
                callback(false)
            })
        disposables.add(disposable)
    }

    /**
     * Login with OpenId — publishes account info and user base info on success.
     */
    fun registerWithOpenId(nick: String,header: String,openId: String, callback: (Boolean) -> Unit) {
        // Goes through UserManager.loginByQQ and then publishes account and base info in the same
        // way as loginWithOpenId.
        val disposable = UserManager.loginByQQ(nick,header,openId)
            .iOToMain()
            .subscribe({
                if (it) {
                    setAccountInfo(UserManager.getUserAccountInfo2())
                    setBaseInfo(UserManager.getUserBaseInfo2(), callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                it.message.toast()
                callback(false)
            })
        disposables.add(disposable)
    }

    /**
     * Register with email, code and password — publishes account info and user base info on success.
     */
    fun registerWithEmailCode(email: String, code: String,password:String, callback: (Boolean) -> Unit) {
        // On true, the account and base info held by UserManager are published, as in the other
        // login flows.
        val disposable = UserManager.registerByEmail(email, code,password)
            .iOToMain()
            .subscribe({
                if (it) {
                    setAccountInfo(UserManager.getUserAccountInfo2())
                    setBaseInfo(UserManager.getUserBaseInfo2(), callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                it.message.toast()
                callback(false)
            })
        disposables.add(disposable)
    }

    /**
     * Login with account and password — publishes account info and user base info on success.
     */
    fun loginWithPassword(account: String, password: String, callback: (Boolean) -> Unit) {
        // Goes through UserManager.registerByCustom with the account and password.
        val disposable = UserManager.registerByCustom(account, password)
            .iOToMain()
            .subscribe({
                if (it) {
                    setAccountInfo(UserManager.getUserAccountInfo2())
                    setBaseInfo(UserManager.getUserBaseInfo2(), callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                it.message.toast()
                callback(false)
            })
        disposables.add(disposable)
    }

    /**
     * Login with account + password — publishes account info and user base info on success.
     */
    fun loginWithAccount(account: String, password: String, callback: (Boolean) -> Unit) {
        // Goes through UserManager.loginByCustom; the result handling matches loginWithPassword.
        val disposable = UserManager.loginByCustom(account, password)
            .iOToMain()
            .subscribe({
                if (it) {
                    setAccountInfo(UserManager.getUserAccountInfo2())
                    setBaseInfo(UserManager.getUserBaseInfo2(), callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                it.message.toast()
                callback(false)
            })
        disposables.add(disposable)
    }

    /**
     * Login with email + password — publishes account info and user base info on success.
     */
    fun loginWithEmail(email: String, password: String, callback: (Boolean) -> Unit) {
        // Goes through UserManager.loginByEmail; the result handling matches the other login
        // methods.
        val disposable = UserManager.loginByEmail(email, password)
            .iOToMain()
            .subscribe({
                if (it) {
                    setAccountInfo(UserManager.getUserAccountInfo2())
                    setBaseInfo(UserManager.getUserBaseInfo2(), callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                it.message.toast()
                callback(false)
            })
        disposables.add(disposable)
    }

    /**
     * Asks the server to insert IP info, then re-fetches global settings on success.
     */
    fun syncIpInfo(callback: (Boolean) -> Unit) {
        // Unlike uploadIpInfo, no IP data is sent from here; the request carries no arguments.
        val disposable = UserManager.appSettingService
            .askServerInsertIpInfo()
            .observeIO()
            .iOToMain()
            .subscribe({ rsp ->
                if (rsp.isSuccess) {
                    fetchGlobalSetting(callback)
                } else {
                    callback(false)
                }
            }, {
                Log.error(it)
                callback(false)
            })
        disposables.add(disposable)
    }

    /**
     * Clear session and reset all user state.
     */
    fun logout() {
        // The stored login state is cleared first, then both observed values are set to null so
        // observers see a logged-out user; the global settings are kept.
        UserManager.clearLoginState()
        setBaseInfo(null) {}
        setAccountInfo(null)
    }

}
