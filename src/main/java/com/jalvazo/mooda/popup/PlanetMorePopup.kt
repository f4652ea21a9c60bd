package com.jalvazo.mooda.popup

import android.content.Context
import android.widget.TextView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.fragment.planet.ShowTypeKeyProviderThree
import com.lxj.xpopup.core.AttachPopupView
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.setThrottledClick

/**
 * The planet screen's menu: show the universe by month (0), year (1) or all time (2). The choice
 * is stored as "planet_show_type" and the universe reloads.
 */
class PlanetMorePopup(context: Context) : AttachPopupView(context) {
    private var showType: Int by SPDefault(ShowTypeKeyProviderThree("planet_show_type"), Int::class.javaObjectType, 0)

    override fun getImplLayoutId(): Int = R.layout.popup_planet_more

    override fun onCreate() {
        listOf(R.id.tv_0, R.id.tv_1, R.id.tv_2).forEachIndexed { type, id ->
            findViewById<TextView>(id).setThrottledClick {
                showType = type
                LiveEventBus.get().with("refresh_planet_universe", Boolean::class.javaObjectType).post(true)
                dismiss()
            }
        }
    }
}
