/*
 * AndroidViewModel base that collects RxJava subscriptions in disposables and disposes, then
 * empties, all of them when the view model is cleared.
 */
package com.jalvazo.diary.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.Disposable

open class BaseAppViewModelM(application: Application) : AndroidViewModel(application) {
    val disposables = mutableListOf<Disposable>()

    override fun onCleared() {
        super.onCleared()
        disposables.forEach { it.dispose() }
        disposables.clear()
    }
}
