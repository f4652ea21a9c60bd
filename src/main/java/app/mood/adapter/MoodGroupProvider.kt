/*
 * Binds one MoodGroup into a list row: a round dot in the group colour, the name, its joy and feel
 * scale values and the number of moods in the group. The count is queried on a background thread
 * and written back on the main thread only if the row still holds the same group object. Each
 * clickable view stores the group in its tag, and the dispatch helpers pass that tag with the
 * holder's position to the OnGroupActionListener.
 */
package app.mood.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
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

class MoodGroupProvider(private val context: Context) : BaseItemProvider<MoodGroup>(R.layout.item_mood_group_provider) {


    interface OnGroupActionListener {
        fun onItemClick(position: Int, group: MoodGroup)
        fun onEdit(position: Int, group: MoodGroup)
        fun onDelete(position: Int, group: MoodGroup)
        fun onComplete(position: Int, group: MoodGroup)
    }

    private fun setCountText(holder: RecyclerViewHolder, numbers: Long) {
        holder.setText(R.id.tv_numbers, "数量：$numbers")
    }

    /**
     * All four dispatchers read the group from the tapped view's tag and the position at tap time;
     * with no listener set they do nothing.
     */
    private fun dispatchItemClick(holder: RecyclerViewHolder, view: View) {
        listener?.onItemClick(holder.adapterPosition, view.tag as MoodGroup)
    }

    private fun dispatchEdit(holder: RecyclerViewHolder, view: View) {
        listener?.onEdit(holder.adapterPosition, view.tag as MoodGroup)
    }

    private fun dispatchComplete(holder: RecyclerViewHolder, view: View) {
        listener?.onComplete(holder.adapterPosition, view.tag as MoodGroup)
    }

    private fun dispatchDelete(holder: RecyclerViewHolder, view: View) {
        listener?.onDelete(holder.adapterPosition, view.tag as MoodGroup)
    }

    /**
     * Called from the background block in convert so the database count stays off the main thread.
     */
    private fun loadGroupCount(data: MoodGroup, holder: RecyclerViewHolder) {
        val numbers = DBManager.getInstance().countMoodsByGroupId(data.id)
        runOnMainThreadLater {
            // Identity check against the container's tag: if the holder was rebound to another
            // group before the count arrived, the stale number is dropped instead of shown on the
            // wrong row.
            if (holder.getView<View>(R.id.ll_main_container).tag === data) {
                setCountText(holder, numbers)
            }
        }
    }

    private var listener: OnGroupActionListener? = null

    fun setOnActionListener(callback: OnGroupActionListener) {
        this.listener = callback
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: RecyclerViewHolder, data: MoodGroup) {
        // Load dot color icon
        val drawable = TextDrawable.builder().buildRound("", ColorUtils.parseColor(data.color, ContextCompat.getColor(context, R.color.color_1)))
        val iconImageView = holder.getView<View>(R.id.iv_dot) as ImageView
        iconImageView.setImageDrawable(drawable)

        // Title
        val titleTextView = holder.getView<View>(R.id.title) as FontTextView
        titleTextView.text = data.name

        val textViewX = holder.getView<View>(R.id.tv_x) as FontTextView
        textViewX.text = "愉悦值：${data.joyScaleX}"

        val textViewY = holder.getView<View>(R.id.tv_y) as FontTextView
        textViewY.text = "能量值：${data.feelScaleY}"

        // Count
        runOnBackgroundBlock {
            loadGroupCount(data, holder)
        }



        // OnClick

        holder.getView<View>(R.id.ll_main_container).tag = data

        holder.getView<View>(R.id.ll_main_container).setOnClickListener {
            dispatchItemClick(holder, it)
        }

        // Edit action
        val btnEdit = holder.getView<View>(R.id.btn_edit)
        btnEdit.tag = data
        btnEdit.setOnClickListener {
            dispatchEdit(holder, it)
        }

        // Complete action
        val btnComplete = holder.getView<View>(R.id.btn_complete)
        btnComplete.tag = data
        btnComplete.setOnClickListener {
            dispatchComplete(holder, it)
        }

        // Delete action
        val btnDelete = holder.getView<View>(R.id.btn_delete)
        btnDelete.tag = data
        btnDelete.setOnClickListener {
            dispatchDelete(holder, it)
        }

    }
}
