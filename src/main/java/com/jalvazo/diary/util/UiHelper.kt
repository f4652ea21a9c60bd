package com.jalvazo.diary.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.RectF
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import app.click.HeatZoneManager
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.models.BaseRsp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * 在元素布局定位时，将指定名称的热区从 [HeatZoneManager] 中移除
 *
 * @param name      唯一标识名称，用于区分不同元素
 * @return          包装后的 Modifier
 */
fun Modifier.trackPositionByName(name: String): Modifier =
    onGloballyPositioned { coords ->
        removeHeatZone(name, coords)
    }

/**
 * 从 [HeatZoneManager] 中移除指定元素的热区
 *
 * @param name      元素唯一标识
 * @param coords    元素的布局坐标信息
 */
private fun removeHeatZone(name: String, coords: LayoutCoordinates) {
    // Each layout pass removes the zone for name. No bounds are recorded here.
    HeatZoneManager.removeZone(name);
}

/**
 * Each response is flat-mapped through UserManager.unwrapBusParam, and errorStr is passed to it
 * unchanged.
 */
fun <T> Observable<BaseRsp<T>>.unwrapRspOrError(errorStr: String = "获取业务参数失败"): Observable<T> =
    flatMap<T> ({ rsp -> UserManager.unwrapBusParam(rsp, errorStr) })

/**
 * 获取应用的名称（即应用程序的显示名称）。
 *
 * 该函数通过应用程序的上下文，获取应用标签（label）并转换为字符串形式。这通常是应用在桌面或应用列表中显示的名称。
 *
 * @param context 上下文，用于获取应用程序的包信息和标签。
 * @return 应用程序的显示名称。
 */
fun getAppName(context: Context): String {
    val pm  = context.packageManager
    val ai: ApplicationInfo = context.applicationInfo
    return ai.loadLabel(pm).toString()
}

/**
 * 获取当前应用程序中全局的 [GlobalVM] 实例。
 *
 * 通过 [Context] 所属的 [Application] 获取 [GlobalVM] 实例。
 * 此方法确保了全局视图模型在整个应用中的共享和访问。
 *
 * @receiver 调用者所使用的上下文。
 * @return 返回全局视图模型 [GlobalVM] 的实例。
 */
fun Context.getGlobalViewModel(): GlobalVM {
    // The cast throws ClassCastException unless the Application class implements
    // ViewModelStoreOwner. Every call gets the same GlobalVM from the application's store, so its
    // state is shared by all screens.
    val app = applicationContext as Application
    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(app)
    val globalViewModel = ViewModelProvider(
        owner = app as ViewModelStoreOwner,
        factory = factory
    )[GlobalVM::class.java]
    return globalViewModel
}

/**
 * 跳转到上一屏幕或结束当前活动。
 *
 * 如果有上一个返回栈条目，则会弹出返回栈到上一个条目。如果没有上一个返回栈条目，则会调用 `finish()` 方法来结束当前活动。
 *
 * 此函数适用于当用户想通过导航返回到上一个界面时使用，或者当没有上一个界面时，可以安全地结束当前活动。
 * 该函数确保了不会因为返回栈为空而发生逻辑错误，确保在导航栈没有其他界面时也能安全地退出当前界面。
 *
 * @param navController 导航控制器，用于管理应用内的导航操作。
 * @param activity 当前活动的实例，用于在没有上一个界面时结束当前活动。
 */
fun navigateBackOrFinish(navController: NavHostController, activity: Activity) {
    // A null previous entry means the current destination is the root, so finishing the activity
    // is the only way back.
    if (navController.previousBackStackEntry != null) {
        // 如果有上一个返回栈条目，可以弹出返回栈
        navController.popBackStack()
    } else {
        // 如果返回栈为空，则结束当前活动
        activity.finish()
    }
}

/**
 * 追踪并上报指定 Modifier 的位置（Bounds）到 [HeatZoneManager]。
 *
 * 该函数通过监听布局的全局位置变化，获取元素在窗口中的矩形区域（Bounds），并将该信息传递给 [HeatZoneManager] 进行处理。
 *
 * @param name      唯一标识名称，用于热区管理时区分不同元素
 * @return          包装后的 Modifier，调用后可在 UI 树中获取位置回调
 */
fun Modifier.trackBoundsByName(name: String): Modifier =
    onGloballyPositioned { coords ->
        reportBounds(name, coords)
    }

/**
 * 处理并上报元素的位置（Bounds）到 [HeatZoneManager]。
 *
 * 获取元素在窗口中的矩形区域（`Rect`）并转换为 `RectF`，然后通过 [HeatZoneManager.addZone] 将其上报给热区管理器。
 *
 * @param name      元素唯一标识，用于区分不同元素。
 * @param coords    元素的布局坐标信息。
 */
private fun reportBounds(name: String, coords: LayoutCoordinates) {
    // boundsInWindow is clipped to the window and its ancestors, so a partly off-screen element
    // reports a smaller rect. This runs on every layout change, so addZone gets repeated updates
    // for the same name.
    val r = coords.boundsInWindow()
    val rectF = RectF(r.left, r.top, r.right, r.bottom)
    HeatZoneManager.addZone(name, rectF)
}

// 只恢复一次，之后的调用会被忽略
inline fun <T> CancellableContinuation<T>.resumeOnce(value: T, resumedFlag: java.util.concurrent.atomic.AtomicBoolean) {
    // compareAndSet lets only the first caller resume. Resuming a continuation twice throws
    // IllegalStateException, so every callback that may resume must share one flag.
    if (resumedFlag.compareAndSet(false, true)) {
        resume(value)
    }
}
