/*
 * Items are mood ids. Each id is looked up through DBManager, and its title plus a 60dp thumbnail
 * are shown; the thumbnail is loaded by MoodaController and applied through a callback. The handle
 * button is shown only when mode equals R.string.edit_mood_store.
 */
package com.jalvazo.mooda.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvazo.db.entity.Mood
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.db.DBManager
import com.miroto.mumulibrary.extentions.dp

class SelectMoodAdapter(private val mode:Int) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.adapter_select_mood) {


    override fun convert(holder: BaseViewHolder, id: Any) {
        // Items are held as Any. Any Number type is accepted and widened to Long, and a non-Number
        // item throws ClassCastException.
        bindMood(holder, (id as Number).toLong())
    }

    /**
     * 适配心情布局
     */
    fun bindMood(holder: BaseViewHolder, id: Long) {
        holder.getView<View>(R.id.btn_handle_mood).visibility = if(mode == R.string.edit_mood_store) View.VISIBLE else View.GONE
        //查询到心情
        val mood: Mood = DBManager.getInstance().selectMood(id) ?: run {
            holder.setText(R.id.tv_name, "")
            holder.getView<FrameLayout>(R.id.img_mood).background = null
            return
        }
        //设置心情名称
        holder.setText(R.id.tv_name, mood.title)
        //加载缩略图
        var size = 60.0f.dp
        // The thumbnail is requested at 60dp by 60dp. The callback sets it as the FrameLayout
        // background, not as an image source.
        MoodaController.loadMoodIconDrawable(
            context, mood,size,size,
        ) { drawable: Drawable -> setMoodBackground(holder, drawable) }
    }

    /**
     * 设置每个Item(心情)的背景图片，根据传入的drawable进行绘制背景
     */
    private fun setMoodBackground(holder: BaseViewHolder, it: Drawable) {
        val flBackground: FrameLayout = holder.getView(R.id.img_mood)
        flBackground.background = it
    }
}
