/*
 * Shows a centered, cancelable DialogPlus popup that pages through unlocked medals, one ViewPager2
 * page per item from FlowerMedalController.toUnlockItems. The companion show builds an instance
 * and calls show, which returns early when there are no items and otherwise inflates the content
 * in createView before creating the dialog. A page callback keeps an "n / total" indicator in step
 * with the pager, shown only when there is more than one item. The accept button and the dialog's
 * own dismissal both end in onDismiss, and the dismissed flag makes repeated accept presses act
 * only once.
 */
package com.jalvazo.diary.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.jalvazo.db.entity.UserMedal
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.FlowerMedalController
import com.miroto.mumulibrary.extentions.screenWidth

class FlowerMedalUnlockDialog private constructor(
    private val context: Context,
    userMedals: List<UserMedal>,
    private val onDismiss: () -> Unit = {}
) {
    companion object {
        fun show(context: Context, userMedals: List<UserMedal>, onDismiss: () -> Unit = {}) {
            FlowerMedalUnlockDialog(context, userMedals, onDismiss).show()
        }
    }

    // Converted once at construction; its size sets the titles, the indicator and the page count.
    private val medals = FlowerMedalController.toUnlockItems(userMedals)
    private var dialog: DialogPlus? = null
    private var dismissed = false
    // Assigned in createView, so updateIndicator must not run before createView or it throws.
    private lateinit var pageIndicator: TextView

    fun show() {
        // With nothing to page through, no dialog is created and onDismiss is never called.
        if (medals.isEmpty()) {
            return
        }
        val view = createView()
        // Width is 88% of the screen, e.g. 1080 px gives 950 after truncation; -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT. The dismiss listener also clears the reference so a
        // later dismiss runs onDismiss directly.
        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setOverlayBackgroundResource(R.color.translucent)
            .setContentWidth((screenWidth * 0.88f).toInt())
            .setContentHeight(-2)
            .setContentBackgroundResource(R.color.translate)
            .setCancelable(true)
            .setGravity(Gravity.CENTER)
            .setOnDismissListener { onDismiss(); dialog = null }
            .setOnItemClickListener { _, _, _, _ -> }
            .create()
        dialog?.show()
    }

    private fun createView(): View {
        // With no parent, the root's layout_ attributes are not applied here, so the size comes
        // from the content width and height set on the dialog.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_flower_medal_unlock, null, false)
        val titleView = view.findViewById<TextView>(R.id.tv_flower_unlock_title)
        val subtitleView = view.findViewById<TextView>(R.id.tv_flower_unlock_subtitle)
        val pager = view.findViewById<ViewPager2>(R.id.vp_flower_unlock)
        val acceptView = view.findViewById<TextView>(R.id.tv_flower_unlock_accept)
        pageIndicator = view.findViewById(R.id.tv_flower_unlock_indicator)
        // More than one medal gets the plural wording; a single medal gets the single-unlock
        // wording.
        titleView.text = if (medals.size > 1) "花章已点亮" else "新花章已解锁"
        subtitleView.text = if (medals.size > 1) "过往的坚持，正在一朵朵盛开" else "谢谢你认真走到这里"
        pager.adapter = FlowerUnlockPagerAdapter(medals)
        // Keeps one page on each side of the current page built ahead of time.
        pager.offscreenPageLimit = 1
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })
        // Sets the indicator for the first page now instead of waiting for the callback.
        updateIndicator(0)
        acceptView.isClickable = true
        acceptView.isFocusable = true
        // Moves the button to the end of its parent's child list, so it draws above its siblings
        // and receives touches first.
        acceptView.bringToFront()
        acceptView.setOnClickListener { dismiss() }
        // Returning true consumes every event, so the pressed state is set by hand, and ACTION_UP
        // dismisses wherever the finger is lifted.
        acceptView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> acceptView.isPressed = true
                MotionEvent.ACTION_UP -> {
                    acceptView.isPressed = false
                    dismiss()
                }
                MotionEvent.ACTION_CANCEL -> acceptView.isPressed = false
            }
            true
        }
        return view
    }

    private fun updateIndicator(position: Int) {
        // With one medal the indicator is hidden and blank; with three medals at position 1 it
        // reads "2 / 3".
        pageIndicator.visibility = if (medals.size > 1) View.VISIBLE else View.GONE
        pageIndicator.text = if (medals.size > 1) "${position + 1} / ${medals.size}" else ""
    }

    // Without a created dialog there is no dismiss listener, so the callback runs directly.
    private fun dismiss() {
        if (dismissed) return
        dismissed = true
        dialog?.dismiss() ?: onDismiss()
    }

    // Declared inner so the holders can read the outer class's context in bind.
    private inner class FlowerUnlockPagerAdapter(
        private val items: List<FlowerMedalController.FlowerMedalUnlockItem>
    ) : RecyclerView.Adapter<FlowerUnlockPagerAdapter.PageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_flower_medal_unlock, parent, false)
            return PageViewHolder(view)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val icon: ImageView = itemView.findViewById(R.id.iv_flower_unlock_icon)
            private val name: TextView = itemView.findViewById(R.id.tv_flower_unlock_name)
            private val language: TextView = itemView.findViewById(R.id.tv_flower_unlock_language)
            private val condition: TextView = itemView.findViewById(R.id.tv_flower_unlock_condition)

            fun bind(item: FlowerMedalController.FlowerMedalUnlockItem) {
                val def = item.def
                // Looks up a drawable by name; an empty or unknown name returns 0.
                val iconRes = context.resources.getIdentifier(
                    def.icon.orEmpty(),
                    "drawable",
                    context.packageName
                )
                if (iconRes != 0) {
                    icon.setImageResource(iconRes)
                } else {
                    // Clears the image so a recycled holder does not keep the previous page's
                    // icon.
                    icon.setImageDrawable(null)
                }
                // For example, sortOrder 3 with title T gives "第三章 T"; a null title leaves a
                // trailing space.
                name.text = "${chapterTitle(def.sortOrder)} ${def.title.orEmpty()}"
                language.text = def.content ?: ""
                condition.text = item.conditionText
            }
        }

        private fun chapterTitle(sortOrder: Int): String {
            // Orders 1 through 12 have fixed labels; any other value, including 0 or a negative,
            // puts the number inside, e.g. 13 gives "第13章".
            return when (sortOrder) {
                1 -> "第一章"
                2 -> "第二章"
                3 -> "第三章"
                4 -> "第四章"
                5 -> "第五章"
                6 -> "第六章"
                7 -> "第七章"
                8 -> "第八章"
                9 -> "第九章"
                10 -> "第十章"
                11 -> "第十一章"
                12 -> "第十二章"
                else -> "第${sortOrder}章"
            }
        }
    }
}
