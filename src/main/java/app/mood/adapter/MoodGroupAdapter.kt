/*
 * Lists mood groups with a coloured dot, a name, joy and energy values, and a mood count fetched
 * off the main thread. bindData starts the count query in the background and tags the card with
 * its group. When the count comes back on the main thread, it is shown only if the card still
 * carries that same group, so a recycled row does not show another group's count. Card and resume
 * clicks pass the tagged group and the current adapter position to the callback.
 */
package app.mood.adapter

import android.view.View
import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.amulyakhare.textdrawable.TextDrawable
import com.jalvazo.db.entity.MoodGroup
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.db.DBManager
import com.miroto.mumulibrary.extentions.runOnBackgroundBlock
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.utils.ColorUtils
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.provider.RecyclerViewHolder

class MoodGroupAdapter : BaseRecyclerAdapter<MoodGroup>(R.layout.item_mood_group_recycle_bin) {

    interface OnMoodGroupClickListener {
        /**
         * 点击情绪组的时候
         */
        fun onGroupClick(index: Int, moodGroup: MoodGroup)

        /**
         * 点击恢复按钮的时候
         * @param index Int
         * @param moodGroup MoodGroup
         */
        fun onResumeClick(index: Int, moodGroup: MoodGroup)
    }

    private var callback: OnMoodGroupClickListener? = null

    /**
     * 子线程加载情绪的数量
     * @param moodGroup MoodGroup
     * @param holder RecyclerViewHolder
     */
    private fun loadMoodCount(moodGroup: MoodGroup, holder: RecyclerViewHolder) {
        //查询出数量
        val count = DBManager.getInstance().countMoodsByGroupId(moodGroup.id)
        // 放到主线程中进行更新显示
        runOnMainThreadLater {
            // This is an identity check (!==): if the holder was rebound to another group while
            // the query ran, the stale count is dropped.
            if (holder.getView<View>(R.id.ll_main_container).getTag() !== moodGroup) return@runOnMainThreadLater
            showMoodCount(holder, count)
        }
    }

    /**
     * 显示情绪的数量
     * @param holder RecyclerViewHolder
     * @param count Long
     */
    private fun showMoodCount(holder: RecyclerViewHolder, count: Long) {
        holder.setText(R.id.tv_numbers, "数量：" + count)
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(holder: RecyclerViewHolder, moodGroup: MoodGroup) {
        // Builds a round dot with no text, filled with the group colour or with color_1 as the
        // fallback.
        val drawable = TextDrawable.builder()
            .buildRound("", ColorUtils.parseColor(moodGroup.color, ContextCompat.getColor(holder.itemView.context,R.color.color_1)))
        (holder.getView<View>(R.id.iv_dot) as ImageView).setImageDrawable(drawable)
        (holder.getView<View>(R.id.title) as FontTextView).text = moodGroup.name
        //显示正负值
        (holder.getView<View>(R.id.tv_x) as FontTextView).text = "愉悦值：${moodGroup.joyScaleX}"
        (holder.getView<View>(R.id.tv_y) as FontTextView).text = "能量值：${moodGroup.feelScaleY}"
        //开启子线程加载显示情绪的数量
        runOnBackgroundBlock {
            loadMoodCount(moodGroup, holder)
        }
        // 给卡片设置点击事件
        holder.getView<View>(R.id.ll_main_container).setTag(moodGroup)
        holder.getView<View>(R.id.ll_main_container).setOnClickListener {
            callback?.onGroupClick(holder.adapterPosition, it.getTag() as MoodGroup)
        }
        //给恢复按钮设置点击事件
        holder.getView<View>(R.id.btn_resume).setTag(moodGroup)
        holder.getView<View>(R.id.btn_resume).setOnClickListener {
            callback?.onResumeClick(holder.adapterPosition, it.getTag() as MoodGroup)
        }
    }

    /**
     * Until this is called, card and resume clicks do nothing.
     */
    fun setCallback(callback: OnMoodGroupClickListener) {
        this.callback = callback
    }

}
