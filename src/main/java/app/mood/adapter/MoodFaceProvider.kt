/*
 * Binds one Mood into a list row and wires its actions. convert loads the icon either from a
 * drawable resource named by the last path segment or through Glide for custom icons, sets the
 * title, opens note and remark bubbles on tap, and forwards edit, complete and delete taps to the
 * listener set through setOnActionListener. Each action button carries the bound Mood in its tag,
 * so a tap reports the item last bound to that row. Two one-time hints on the first and second
 * rows read and update guideState, and the second appears only after the first is done.
 */
package app.mood.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalvazo.db.entity.Mood
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.xujiaji.happybubble.BubbleDialog
import com.miroto.mumulibrary.extentions.getDrawable
import com.miroto.mumulibrary.extentions.postDelayed
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.provider.RecyclerViewHolder

class MoodFaceProvider(private val context: Context) : BaseItemProvider<Mood>(R.layout.item_mood_face_provider) {

    /**
     * Receives row actions; each call gets the holder's position at tap time and the Mood stored
     * in the tapped button's tag.
     */
    interface OnActionListener {
        fun onComplete(position: Int, mood: Mood)
        fun onDelete(position: Int, mood: Mood)
        fun onEdit(position: Int, mood: Mood)
    }


    /**
     * Null until setOnActionListener is called, so taps before that do nothing.
     */
    private var listener: OnActionListener? = null

    fun setOnActionListener(callback: OnActionListener) {
        this.listener = callback
    }


    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun convert(holder: RecyclerViewHolder, data: Mood) {
        val iconImageView = holder.getView<View>(R.id.iv_face) as ImageView

        // Load icon
        Glide.with(context).clear(iconImageView)
        // Rows are recycled, so the previous item's pending Glide load is cancelled and its image
        // removed; a custom icon whose path starts with neither http nor file stays blank.
        iconImageView.setImageDrawable(null)
        if (!data.isCustom) {
            // Only the file name becomes the resource name, e.g. icons/smile gives smile;
            // getIdentifier returns 0 when no drawable has that name.
            val iconName = data.iconPath.split('/').last()
            val id = context.resources.getIdentifier(iconName, "drawable", context.packageName)
            iconImageView.setImageDrawable(getDrawable(id))
        }else{
            if (data.iconPath.startsWith("http")) {
                Glide.with(context)
                    .load(MoodaController.resolveLivePhotoSource(data.iconPath))
                    .centerCrop()
                    .into(iconImageView)
            } else if (data.iconPath.startsWith("file")) {
                Glide.with(context)
                    .load(MoodaController.resolveLivePhotoSource(data.iconPath))
                    .centerCrop()
                    .into(iconImageView)
            }
        }



        // Title
        val titleTextView = holder.getView<View>(R.id.tv_title) as FontTextView
        titleTextView.text = data.title

        // Note bubble
        holder.getView<View>(R.id.iv_note).setThrottledClick {
            showNoteBubble(data, this as ImageView)
        }


        // Remark bubble
        holder.getView<View>(R.id.iv_remark).setThrottledClick {
            showRemarkBubble(data, this as ImageView?)
        }


        // Edit action
        val btnEdit = holder.getView<View>(R.id.btn_edit)
        if (btnEdit != null) {
            // Storing data in the tag lets the tap read the Mood the row holds at that moment.
            btnEdit.tag = data
            btnEdit.setThrottledClick {
                // The position is read on tap, so it reflects moves and inserts made after
                // binding.
                listener?.onEdit(holder.adapterPosition, btnEdit.tag as Mood)
            }
        }

        // Complete action
        val btnComplete = holder.getView<View>(R.id.btn_complete)
        if (btnComplete != null) {
            btnComplete.tag = data
            btnComplete.setThrottledClick {
                listener?.onComplete(holder.adapterPosition, btnComplete.tag as Mood)
            }
        }

        // Delete action
        val btnDelete = holder.getView<View>(R.id.btn_delete)
        if (btnDelete != null) {
            btnDelete.tag = data
            btnDelete.setThrottledClick {
                listener?.onDelete(holder.absoluteAdapterPosition, btnDelete.tag as Mood)
            }
        }

        // Reset first, since a recycled row may still show the hint and run its animation from
        // another position.
        holder.getView<View>(R.id.ll_guide).visibility = View.INVISIBLE
        holder.getView<View>(R.id.tv_guide).clearAnimation()

        // Guide for first card
        if (!guideState.isFirstDone() && holder.adapterPosition == 0) {
            holder.getView<View>(R.id.ll_guide).visibility = View.VISIBLE
            holder.setText(R.id.tv_guide, "← 向左滑动呼出菜单")
            // Touching the guide marks it as seen and hides it shortly after
            holder.getView<View>(R.id.ll_guide).setOnTouchListener { _, _ ->
                guideState.setFirstDone(true)
                // Hidden half a second after the touch; returning false leaves the event
                // unconsumed, so the swipe that follows still reaches the row.
                postDelayed(500L) {
                   runOnMainThreadLater {
                        holder.getView<View>(R.id.ll_guide).visibility = View.INVISIBLE
                    }
                }
                false
            }

            // Slides the hint 20 px left and back; with REVERSE each leg lasts 800 ms, and 1000
            // repeats give 1001 legs, about 13 minutes.
            val moveAnimation: Animation = TranslateAnimation(0f, -20f, 0f, 0f)

            moveAnimation.interpolator = LinearInterpolator()

            moveAnimation.duration = 800
            moveAnimation.repeatCount = 1000
            moveAnimation.repeatMode = Animation.REVERSE

            holder.getView<View>(R.id.tv_guide).startAnimation(moveAnimation)
        }

        // Guide for second card
        if (guideState.isFirstDone() && holder.adapterPosition == 1 && !guideState.isSecondDone()) {
            holder.getView<View>(R.id.ll_guide).visibility = View.VISIBLE
            holder.setText(R.id.tv_guide, "长按↑↓上下拖动调整顺序")
            holder.getView<View>(R.id.ll_guide).setOnTouchListener { _, _ ->
                guideState.setSecondDone(true)
                postDelayed(500L) {
                    runOnMainThreadLater {
                        holder.getView<View>(R.id.ll_guide).visibility = View.INVISIBLE
                    }
                }
                false
            }

            // Moves from 10 px below to 10 px above its place, a 20 px swing, with the same timing
            // as the first hint.
            val moveAnimation: Animation = TranslateAnimation(0f, 0f, 10f, -10f)

            moveAnimation.interpolator = LinearInterpolator()

            moveAnimation.duration = 800
            moveAnimation.repeatCount = 1000
            moveAnimation.repeatMode = Animation.REVERSE

            holder.getView<View>(R.id.tv_guide).startAnimation(moveAnimation)
        }
    }

    /**
     * Created on first use; both hint checks in convert read it.
     */
    val guideState: GuideState by lazy { GuideState(context) }

    /**
     * Shows the mood's note in a transparent bubble anchored to the tapped icon.
     */
    private fun showNoteBubble(mood: Mood, view: ImageView?) {
        val bubbleView = LayoutInflater.from(context).inflate(R.layout.bubble_text, null)
        val textCon = bubbleView.findViewById<TextView>(R.id.text)
        textCon?.text = mood.note
        BubbleDialog(context)
            .addContentView(bubbleView)
            .setClickedView(view)
            .setTransParentBackground()
            .show()
    }

    /**
     * Same bubble as showNoteBubble, filled with the remark instead.
     */
    private fun showRemarkBubble(mood: Mood, view: ImageView?) {
        val bubbleView = LayoutInflater.from(context).inflate(R.layout.bubble_text, null)
        val textCon = bubbleView.findViewById<TextView>(R.id.text)
        textCon?.text = mood.remark
        BubbleDialog(context)
            .addContentView(bubbleView)
            .setClickedView(view)
            .setTransParentBackground()
            .show()
    }
}
