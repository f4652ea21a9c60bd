/*
 * Holds the fixed function lists and turns them into grid cells whose taps open their screens. The
 * shown set and order for groups 1 and 2 live in preferences as a comma-joined key list, or "*"
 * until the user first changes them; getVisibleItems reads that list and hideItem, showItem and
 * saveOrder rewrite it. Cell lists come from getItems or createAdapter on the main thread;
 * loadExtraData runs on executor() and its map is merged into the cells with mergeExtraData.
 */
package com.jalvazo.diary.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.gridview.CommonGridViewAdapter
import app.page.StaticPageKey
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.AppWebViewActivity
import com.jalvazo.diary.activity.AutoBackUpActivity
import com.jalvazo.diary.activity.BreathingRecordActivity
import com.jalvazo.diary.activity.FlowerMedalActivity
import com.jalvazo.diary.activity.JwwActivity
import com.jalvazo.diary.activity.LoginActivity
import com.jalvazo.diary.activity.MemberPayActivity
import com.jalvazo.diary.activity.MyFeedbackActivity
import com.jalvazo.diary.activity.MyLivePhotoActivity
import com.jalvazo.diary.activity.ResourceArchiveActivity
import com.jalvazo.diary.activity.ResourceSnifferActivity
import com.jalvazo.diary.activity.habit.HabitActivity
import com.jalvazo.diary.data.constant.TODAY_IS_AUTO_BACK_UP
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.util.QqGroupJoiner
import com.jalvazo.mooda.period.ui.PeriodYearActivity
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.utils.AppUtil
import com.jalvazo.db.util.HabitDateHelper
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The mine tab's function grids. Types: 1 the common functions shown on the tab, 2 the help
 * center shown on the tab, 3 and 4 their overview pages (shown ones first, then the hidden ones),
 * 5 and 6 the offline setting tab's functions. Groups 1 and 2 keep the user's choice of shown
 * functions and their order (spanMode 1 or 2 in BtnGridViewSettingFragment).
 */
class GridViewController(private val fragment: Fragment) {

    /**
     * Not a data class, so equality is by instance; getHiddenItems relies on the shared instances
     * in the lists below.
     */
    class GridItem(val key: String, val name: String, @DrawableRes val icon: Int, val open: (FragmentActivity) -> Unit)

    companion object {
        /**
         * Stored value meaning the user never changed the group: everything is shown in
         * declaration order.
         */
        private const val ALL = "*"
        /**
         * A single thread, so loads run one at a time in the order they are submitted.
         */
        private val background = Executors.newSingleThreadExecutor()

        /** Where the grids' slow data (database counts) is loaded. */
        fun executor(): Executor = background

        private fun requireLogin(activity: FragmentActivity, open: (Context) -> Unit) {
            if (UserManager.isLogin) open(activity) else activity.startActivity(LoginActivity.createIntent(activity))
        }

        private fun openPage(activity: FragmentActivity, key: StaticPageKey) {
            // Does nothing when no static page is known for the key.
            val page = UserManager.getStaticPage(key) ?: return
            AppWebViewActivity.start(activity, page.PageName, page.DataUrl)
        }

        private val common = listOf(
            GridItem("habit", "习惯打卡", R.mipmap.icon_mine_habit) { HabitActivity.start(it) },
            GridItem("flower", "小红花", R.mipmap.icon_mine_flower) { FlowerMedalActivity.start(it) },
            GridItem("breath", "呼吸练习", R.mipmap.icon_mine_breath) {
                it.startActivity(Intent(it, BreathingRecordActivity::class.java))
            },
            GridItem("live", "实况照片", R.mipmap.icon_mine_live) { MyLivePhotoActivity.start(it) },
            GridItem("period", "经期记录", R.mipmap.icon_mine_period) {
                it.startActivity(PeriodYearActivity.createIntent(it, DateUtils.today()))
            },
            GridItem("backup", "云端备份", R.mipmap.icon_mine_back_up) {
                // A logged-out tap goes to login and asks it to open backup afterwards.
                if (UserManager.isLogin) AutoBackUpActivity.start(it)
                else it.startActivity(LoginActivity.createIntent(it, openBackupAfterLogin = true))
            },
            GridItem("sniffer", "资源嗅探", R.mipmap.icon_mine_sniffer) {
                it.startActivity(Intent(it, ResourceSnifferActivity::class.java))
            },
            GridItem("res_archive", "资源归档", R.mipmap.icon_mine_res_archive) {
                it.startActivity(Intent(it, ResourceArchiveActivity::class.java))
            },
            GridItem("vip", "会员中心", R.mipmap.icon_mine_vip_black) { MemberPayActivity.start(it) },
            GridItem("jww", "", R.mipmap.btn_jww) { JwwActivity.start(it) },
        )

        private val help = listOf(
            GridItem("faq", "常见问题", R.mipmap.icon_mine_faq) { openPage(it, StaticPageKey.Faq) },
            GridItem("feedback", "意见反馈", R.mipmap.icon_feedback) { activity ->
                requireLogin(activity) { MyFeedbackActivity.launch(it, null) }
            },
            GridItem("qq_group", "QQ群", R.mipmap.icon_contact) { QqGroupJoiner.joinQqGroup(it) },
            GridItem("about", "关于我们", R.mipmap.icon_mine_about_us) { openPage(it, StaticPageKey.AboutUs) },
        )

        /**
         * Keeps the order of common, not of the key set.
         */
        private val offline = common.filter { it.key in setOf("habit", "flower", "breath", "live") }
    }

    /**
     * Any spanMode other than 1 selects the help group.
     */
    private fun groupOf(spanMode: Int) = if (spanMode == 1) common else help

    private fun storedKeys(spanMode: Int): String {
        // One preference per spanMode, defaulting to ALL.
        val keys by SPDefault({ "mine_grid_visible_$spanMode" }, String::class.java, ALL)
        return keys
    }

    private fun storeKeys(spanMode: Int, keys: List<String>) {
        var stored by SPDefault({ "mine_grid_visible_$spanMode" }, String::class.java, ALL)
        stored = keys.joinToString(",")
    }

    /** The shown functions in the user's order; all of them until the user changes it. */
    fun getVisibleItems(spanMode: Int): List<GridItem> {
        val group = groupOf(spanMode)
        val keys = storedKeys(spanMode)
        // Keys no longer in the group are skipped; an empty stored string splits to [""], which
        // matches nothing, so hiding every function shows none.
        if (keys == ALL) return group
        return keys.split(",").mapNotNull { key -> group.firstOrNull { it.key == key } }
    }

    fun getHiddenItems(spanMode: Int): List<GridItem> {
        val visible = getVisibleItems(spanMode)
        // The rest of the group, in declaration order.
        return groupOf(spanMode).filter { it !in visible }
    }

    fun hideItem(spanMode: Int, key: String) {
        // The first hide turns ALL into an explicit list, e.g. hiding "flower" stores every other
        // common key.
        storeKeys(spanMode, getVisibleItems(spanMode).map { it.key } - key)
    }

    fun showItem(spanMode: Int, key: String) {
        // Removing the key before appending avoids duplicates and puts the shown function last.
        storeKeys(spanMode, getVisibleItems(spanMode).map { it.key }.filter { it != key } + key)
    }

    /**
     * Stored as given; keys not in the group are dropped when read back.
     */
    fun saveOrder(spanMode: Int, keys: List<String>) {
        storeKeys(spanMode, keys)
    }

    private fun gridItemsOf(type: Int): List<GridItem> = when (type) {
        1, 2 -> getVisibleItems(type)
        // Types 3 and 4 map to groups 1 and 2, with the shown functions first.
        3, 4 -> (type - 2).let { getVisibleItems(it) + getHiddenItems(it) }
        else -> offline
    }

    /** The grid's cells; the cloud backup cell shows a dot while today's backup hasn't run. */
    fun getItems(type: Int): List<CommonGridViewAdapter.GridViewItem> {
        val activity = fragment.requireActivity()
        return gridItemsOf(type).map { item ->
            val dot = item.key == "backup" && UserManager.isLogin && !AppUtil.wasUsedToday(TODAY_IS_AUTO_BACK_UP)
            CommonGridViewAdapter.GridViewItem(item.key, item.name, item.icon, "", dot) { item.open(activity) }
        }
    }

    fun createAdapter(type: Int, activity: FragmentActivity): CommonGridViewAdapter {
        // Types 2 and 4 use the help center cell layout; every other type uses the common one.
        val layout = if (type == 2 || type == 4) R.layout.item_help_center_grid else R.layout.item_common_usage_grid
        return CommonGridViewAdapter(activity, getItems(type), layout)
    }

    /**
     * Reads the badge texts that need the database (on the [executor]): the habit cell shows how
     * many of today's habits are still to check in.
     */
    fun loadExtraData(spanCount: Int): Map<String, String> {
        // The parameter is used as a grid type; grids without the habit cell skip the database.
        if (gridItemsOf(spanCount).none { it.key == "habit" }) return emptyMap()
        val today = HabitDateHelper.converToString(Date())
        // Counts, over all groups, today's habits with no record for today.
        val open = HabitController.getHabitGroups().sumOf { group ->
            HabitController.getHabitsToShowToday(group.id).count { HabitController.getRecordsOnDate(it.id, today).isEmpty() }
        }
        // With nothing open the map stays empty, so no badge text is set.
        return if (open > 0) mapOf("habit" to open.toString()) else emptyMap()
    }

    fun mergeExtraData(
        items: List<CommonGridViewAdapter.GridViewItem>,
        extra: Map<String, String>,
    ): List<CommonGridViewAdapter.GridViewItem> = items.map { item ->
        extra[item.key]?.let { item.copy(bgaMsg = it) } ?: item
    }
}
