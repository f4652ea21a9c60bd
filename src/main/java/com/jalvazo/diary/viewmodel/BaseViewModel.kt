package com.jalvazo.diary.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable

/**
 * ViewModel 基类。
 * - disposables：统一收集 RxJava 订阅，在 [onCleared] 时自动 dispose，避免页面销毁后回调继续触达已销毁 UI。
 */
open class BaseViewModel : ViewModel() {
    val disposables = mutableListOf<Disposable>()

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription, then empties the list so nothing is disposed twice.
        disposables.forEach { it.dispose() }
        disposables.clear()
    }
}
