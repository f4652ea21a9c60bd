/*
 * Looks up a day card by the id passed to start and shows its title, text and image, loading the
 * image with Glide. If no card matches, the screen closes.
 */
package com.jalvazo.time.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.miroto.mumulibrary.base.BaseFragmentActivity

/** One day card (from the mine tab's banner): its picture, title and text. */
class TodayCardActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_ID = "card_id"

        fun start(context: Context, id: Long) {
            context.startActivity(Intent(context, TodayCardActivity::class.java).putExtra(EXTRA_ID, id))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_card)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // A missing extra reads as id 0. The back button is wired before the lookup, so it works
        // in either case.
        val card = DataRepository.getInstance().getDayCardById(intent.getLongExtra(EXTRA_ID, 0L)) ?: run {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_title).text = card.title
        findViewById<TextView>(R.id.tv_content).text = card.content
        Glide.with(this).load(card.imgUrl).into(findViewById<ImageView>(R.id.iv_image))
    }
}
