/*
 * Collects key presses in input and mirrors its length on the four dot views. On the fourth digit
 * it compares the entry with MoodaController.userPsd and posts the outcome on "psd_result". A
 * right entry closes the screen, and a wrong one shows a hint and starts again from empty.
 */
package com.jalvazo.mooda.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.PsdResult
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.showText

/**
 * The app-lock screen: four digits on a keypad, checked against the password MoodaController
 * keeps. The result goes out on the "psd_result" event with the type the screen was opened for.
 */
class PsdActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TYPE = "psd_type"

        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, PsdActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }

    /**
     * Holds the typed digits, never more than four, and is cleared after each wrong entry.
     */
    private val input = StringBuilder()
    private lateinit var dots: List<ImageView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psd)
        dots = listOf(R.id.img_psd_0, R.id.img_psd_1, R.id.img_psd_2, R.id.img_psd_3).map { findViewById(it) }
        val keys = listOf(
            R.id.psd_key_zero, R.id.psd_key_1, R.id.psd_key_2, R.id.psd_key_3, R.id.psd_key_4,
            R.id.psd_key_5, R.id.psd_key_6, R.id.psd_key_7, R.id.psd_key_8, R.id.psd_key_9
        )
        // A key's position in the list is its digit, so psd_key_zero must stay first for it to
        // type 0.
        keys.forEachIndexed { digit, id -> findViewById<android.view.View>(id).setOnClickListener { onDigit(digit) } }
        findViewById<android.view.View>(R.id.psd_key_delete).setOnClickListener {
            if (input.isNotEmpty()) input.deleteCharAt(input.length - 1)
            showDots()
        }
        showDots()
    }

    private fun onDigit(digit: Int) {
        // Extra presses never grow input past four digits.
        if (input.length >= 4) return
        input.append(digit)
        showDots()
        if (input.length < 4) return
        // With userPsd "1234", the presses 1, 2, 3, 4 give "1234" and ok is true. Any other four
        // digits post false.
        val ok = input.toString() == MoodaController.userPsd
        LiveEventBus.get().with("psd_result", PsdResult::class.java)
            .post(PsdResult(intent.getIntExtra(EXTRA_TYPE, 0), ok))
        if (ok) {
            finish()
        } else {
            showText(getString(R.string.input_psd))
            input.clear()
            showDots()
        }
    }

    private fun showDots() {
        // Dot i is selected while more than i digits are typed, so two digits light dots 0 and 1.
        dots.forEachIndexed { i, dot -> dot.isSelected = i < input.length }
    }
}
