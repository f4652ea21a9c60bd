/*
 * Shows the settings page: three switches backed by stored values, links to static pages, the
 * version name, account deletion and logout. Each switch writes its stored value and then posts a
 * bus event or emits a tab key, so other screens refresh. The offline switch takes its initial
 * state from isOfflineMode() rather than from the stored field. The toolbar's left button and
 * logout both leave the page through canHandleBack, after addBackCallback has been registered.
 */
package com.jalvazo.diary.fragment.second

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.page.StaticPageKey
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.AppWebViewActivity
import com.jalvazo.diary.activity.UnsubscribeActivity
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.fragment.first.addBackCallback
import com.jalvazo.diary.fragment.first.canHandleBack
import com.jalvazo.diary.mytab.config.MINE_TAB_KEY
import com.jalvazo.diary.mytab.config.SETTING_TAB_KEY
import com.jalvazo.diary.mytab.config.isOfflineMode
import com.jalvazo.diary.util.AppInfoHelper
import com.jalvazo.diary.util.MessageFlowHolder
import com.jalvazo.diary.util.getGlobalViewModel
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showText
import com.miroto.utillibrary.widget.TopToolBar

/**
 * Settings of the mine tab and the offline setting tab: the mine header and banner switches,
 * offline mode (swaps the mine tab for the setting tab), the agreements, deleting the account and
 * logging out.
 */
class SettingFragment : Fragment() {
    companion object {
        fun newInstance() = SettingFragment()
    }

    /**
     * Each of these reads and writes a Boolean under the given key, with false as the default
     * handed to SPDefault. Only the switch callbacks below write them.
     */
    private var showMoodHeader by SPDefault({ "show_mood_header" }, Boolean::class.javaObjectType, false)
    private var showMyCards by SPDefault({ "show_my_cards" }, Boolean::class.javaObjectType, false)
    private var offlineMode by SPDefault({ "offline_mode" }, Boolean::class.javaObjectType, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addBackCallback()
        view.findViewById<TopToolBar>(R.id.top_tool_bar).apply {
            setTitle("设置")
            setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
                override fun onLeftClick(v: View) {
                    canHandleBack()
                }
            })
        }
        bindSwitch(view, R.id.mood_header, showMoodHeader) {
            showMoodHeader = it
            LiveEventBus.get().with("refresh_mood_header", Boolean::class.javaObjectType).post(true)
        }
        bindSwitch(view, R.id.my_cards, showMyCards) {
            showMyCards = it
            LiveEventBus.get().with("refresh_my_cards", Boolean::class.javaObjectType).post(true)
        }
        // The initial state comes from isOfflineMode(), but toggling writes offlineMode, so what
        // the switch shows depends on what isOfflineMode() reads.
        bindSwitch(view, R.id.offline_mode, isOfflineMode()) {
            offlineMode = it
            // The main screen rebuilds its tabs and opens the one that now holds the settings.
            MessageFlowHolder.INSTANCE.emitMessage(if (it) SETTING_TAB_KEY else MINE_TAB_KEY)
        }
        view.findViewById<View>(R.id.user_agreement).setThrottledClick { openPage(StaticPageKey.UserAgreement) }
        view.findViewById<View>(R.id.privacy_agreement).setThrottledClick { openPage(StaticPageKey.PrivacyAgreement) }
        view.findViewById<View>(R.id.about_us).setThrottledClick { openPage(StaticPageKey.AboutUs) }
        view.findViewById<TextView>(R.id.version_info).text = AppInfoHelper.getVersionName(requireContext()).orEmpty()
        view.findViewById<View>(R.id.account_delete).setThrottledClick {
            // requireLogin decides whether a login is needed first. The deletion screen opens only
            // when it returns true.
            if (UserManager.requireLogin(this@SettingFragment)) UnsubscribeActivity.start(requireContext())
        }
        val logout = view.findViewById<View>(R.id.logout)
        // The logout row's visibility is set once, when the view is created. A later login or
        // logout on another screen does not change it here.
        logout.visibility = if (UserManager.isLogin) View.VISIBLE else View.GONE
        logout.setThrottledClick {
            // The order is: log out in the global view model, then tell other screens through
            // refresh_logout, then show the toast, then leave the page.
            requireContext().getGlobalViewModel().logout()
            LiveEventBus.get().with("refresh_logout", Boolean::class.javaObjectType).post(true)
            showText("已退出登录")
            canHandleBack()
        }
    }

    private fun bindSwitch(root: View, id: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
        root.findViewById<CompoundButton>(id).apply {
            // The checked state is set before the listener is attached, so filling in the saved
            // value does not call onChange or post a refresh.
            isChecked = checked
            setOnCheckedChangeListener { _, on -> onChange(on) }
        }
    }

    private fun openPage(key: StaticPageKey) {
        // If the server has no page for the key, the tap does nothing.
        val page = UserManager.getStaticPage(key) ?: return
        AppWebViewActivity.start(requireContext(), page.PageName, page.DataUrl)
    }
}
