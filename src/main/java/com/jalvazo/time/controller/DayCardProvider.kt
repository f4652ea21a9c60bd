/*
 * Supplies day cards through a replaceable loader; the default loader calls the callback at once
 * with an empty list.
 */
package com.jalvazo.time.controller

import androidx.lifecycle.LifecycleOwner

import com.jalvazo.time.data.MyDayCard

object DayCardProvider {
    var cardLoader: (LifecycleOwner, Int, (List<MyDayCard>) -> Unit) -> Unit =
        ::loadDayCards

    private fun loadDayCards(
        owner: LifecycleOwner,
        inboxId: Int,
        callback: (List<MyDayCard>) -> Unit
    ) {
        callback(arrayListOf())
    }
}
