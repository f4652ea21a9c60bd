/*
 * Decides on each launch whether to show a splash ad. It raises a launch counter stored in
 * SharedPreferences, then reads the days since the last install or update and the DBManager record
 * count. The count picks a tier and the tier picks a probability, and all three checks must pass.
 * Each call adds one to the counter, so the method should be called once per launch; clearAdPrefs
 * resets the counter.
 */
package com.jalvazo.diary.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.edit
import com.jalvazo.mooda.data.db.DBManager
import java.util.concurrent.TimeUnit
import kotlin.random.Random

object SplashAdPolicy {

    private const val PREF_NAME = "user_ad_pref"
    private const val KEY_LAUNCH_COUNT = "launch_count"

    // 配置参数 - 你可以调整这些值
    private const val MIN_INSTALL_DAYS = 1
    private const val MID_COUNT_THRESHOLD = 10   // 中层用户的最小记录数
    private const val CORE_COUNT_THRESHOLD = 30 // 核心用户的最小记录数
    private const val MIN_LAUNCH_COUNT = 10 // 全局最小启动次数

    // 核心可调参数 - 你可以通过调整这些数字来优化广告策略
    private const val CORE_WEIGHT = 1.0f  // 核心用户显示广告的概率
    private const val MID_WEIGHT = 0.3f   // 中层用户显示广告的概率
    private const val NEW_WEIGHT = 0.0f  // 新用户显示广告的概率

    /**
     * 每次启动时调用，返回是否应该展示广告
     */
    fun shouldShowSplashAd(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // The count includes the current launch, so the 10th launch is the first one that can pass
        // MIN_LAUNCH_COUNT.
        val launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1
        prefs.edit {
            putInt(KEY_LAUNCH_COUNT, launchCount)
        }

        val installDays = getDaysSinceInstall(context)
        // Example: 25 records gives tier "mid" and weight 0.3, so the ad shows on about 30% of the
        // launches that pass the other two checks.
        val recordCount = DBManager.getInstance().count()
        val tier = tierForCount(recordCount)
        val weight = weightForTier(tier)

        // 三个条件需同时满足
        val okDays = installDays >= MIN_INSTALL_DAYS
        val okCount = launchCount >= MIN_LAUNCH_COUNT
        // nextFloat returns a value in [0, 1), so weight 1.0 always passes and weight 0.0 never
        // does.
        val okWeight = Random.nextFloat() < weight

        val result = okDays && okCount && okWeight
        return result
    }

    /**
     * 根据数据库记录数返回用户层级
     */
    private fun tierForCount(recordCount: Long): String {
        return when {
            recordCount >= CORE_COUNT_THRESHOLD -> "core"  // 30条以上 -> 核心用户
            recordCount >= MID_COUNT_THRESHOLD -> "mid"      // 10-29条 -> 中层用户
            else -> "new"                                      // 10条以下 -> 新用户
        }
    }

    /**
     * 根据用户层级返回显示广告的概率权重
     */
    private fun weightForTier(tier: String): Float {
        return when (tier) {
            "core" -> CORE_WEIGHT   // 核心用户: 100%显示概率
            "mid" -> MID_WEIGHT     // 中层用户: 30%显示概率
            else -> NEW_WEIGHT      // 新用户: 0%显示概率
        }
    }

    /**
     * 获取距应用上次安装或更新的天数
     */
    private fun getDaysSinceInstall(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // lastUpdateTime moves forward with each app update, so an update starts the day count
            // again.
            val installTime = packageInfo.lastUpdateTime
            val diffMillis = System.currentTimeMillis() - installTime
            // toDays truncates: 23 hours gives 0, which fails the MIN_INSTALL_DAYS check of 1.
            TimeUnit.MILLISECONDS.toDays(diffMillis).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package is not found, it counts as 0 days, which blocks the ad.
            0
        }
    }

    /**
     * 清除用户广告相关数据
     */
    fun clearAdPrefs(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit {
                // Clearing removes the launch count, so MIN_LAUNCH_COUNT launches are needed again
                // before an ad can show.
                clear()
            }
    }
}
