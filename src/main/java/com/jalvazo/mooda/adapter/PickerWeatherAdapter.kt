/*
 * Binds each Weather item's image resource and name into the weather picker layout.
 */
package com.jalvazo.mooda.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.Weather

/**
 * 选择天气的列表适配器
 */
class PickerWeatherAdapter :
    BaseQuickAdapter<Weather, BaseViewHolder>(R.layout.adapter_picker_weather) {
    override fun convert(
        holder: BaseViewHolder,
        item: Weather
    ) {
        holder.getView<ImageView>(R.id.iv_weather).setImageResource(item.res)
        holder.getView<TextView>(R.id.tv_name).text = item.name
    }
}
