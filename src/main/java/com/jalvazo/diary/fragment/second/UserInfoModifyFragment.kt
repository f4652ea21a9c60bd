/*
 * Edits the profile: nickname, job, hobby and sex, taken from cached base info (the global view
 * model first, then UserManager). The user can cycle the sex value by tapping it, then send a
 * ModifyUserInfoReq. The head, education background and birthday are not on the page; they are
 * copied from the loaded info, so the request sends them back unchanged. On success the global
 * base info is fetched again and the page leaves. On error the exception is logged and its message
 * shown.
 */
package com.jalvazo.diary.fragment.second

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.fragment.first.addBackCallback
import com.jalvazo.diary.fragment.first.canHandleBack
import com.jalvazo.diary.util.getGlobalViewModel
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showText
import com.miroto.newapi.cashback.gen.enums.UserSexType
import com.miroto.newapi.cashback.gen.models.ModifyUserInfoReq
import com.miroto.utillibrary.widget.TopToolBar
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle

/** The profile page: nickname, sex, job and hobby, saved to the server with the rest unchanged. */
class UserInfoModifyFragment : Fragment() {
    companion object {
        fun newInstance() = UserInfoModifyFragment()

        /**
         * Labels for each UserSexType. The tap cycle below follows the enum's order, not the order
         * of this map.
         */
        private val sexNames = mapOf(UserSexType.Unknown to "保密", UserSexType.Male to "男", UserSexType.Female to "女")
    }

    /**
     * The sex currently picked on the page. It starts from the loaded info and is the value the
     * request sends.
     */
    private var sex = UserSexType.Unknown

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_info_modify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addBackCallback()
        view.findViewById<TopToolBar>(R.id.top_tool_bar).apply {
            setTitle("个人资料")
            setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
                override fun onLeftClick(v: View) {
                    canHandleBack()
                }
            })
        }
        // With no base info in either place, the page leaves at once and sets up no fields or
        // buttons.
        val info = requireContext().getGlobalViewModel().baseInfo.value ?: UserManager.getUserBaseInfo2() ?: run {
            canHandleBack()
            return
        }
        val name = view.findViewById<EditText>(R.id.user_name).apply { setText(info.nickName.orEmpty()) }
        val job = view.findViewById<EditText>(R.id.profession).apply { setText(info.userJob.orEmpty()) }
        val hobby = view.findViewById<EditText>(R.id.user_hobby).apply { setText(info.userHobby.orEmpty()) }
        val sexView = view.findViewById<TextView>(R.id.user_sex)
        sex = info.userSex
        sexView.text = sexNames[sex]
        // Each tap steps to the next UserSexType by ordinal and wraps around; with three entries,
        // ordinal 2 becomes (2 + 1) % 3 = 0.
        sexView.setThrottledClick {
            // Taps go round 保密 -> 男 -> 女.
            sex = UserSexType.entries[(sex.ordinal + 1) % UserSexType.entries.size]
            text = sexNames[sex]
        }
        view.findViewById<View>(R.id.iv_user_info_submit).setThrottledClick {
            val nick = name.text.toString().trim()
            // The nickname is checked after trimming, so only spaces counts as empty. Job and
            // hobby may be empty.
            if (nick.isEmpty()) {
                showText("昵称不能为空")
                return@setThrottledClick
            }
            val req = ModifyUserInfoReq(
                info.userHead, nick, job.text.toString().trim(), info.userEducationBackground,
                hobby.text.toString().trim(), info.userBirthday, sex,
            )
            // The request is tied to this fragment's lifecycle. A response that is not successful
            // shows nothing and leaves the page open.
            UserManager.accountService.modifyUserInfo(req)
                .observeIO()
                .bindToLifecycle(this@UserInfoModifyFragment)
                .iOToMain()
                .subscribe({ rsp ->
                    if (rsp.isSuccess) {
                        // fetchBaseInfo reloads the profile so the global view model holds the new
                        // values, and then the page leaves.
                        showText("保存成功")
                        requireContext().getGlobalViewModel().fetchBaseInfo()
                        canHandleBack()
                    }
                }, {
                    Log.error(it)
                    showText(it.message)
                })
        }
    }
}
