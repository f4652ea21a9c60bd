package com.jalvazo.mooda.controller

import android.app.Activity
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvazo.mooda.R
import com.miroto.mumulibrary.extentions.SPDefault
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle

/**
 * First-use guide of the mood tab: spotlights on the views added, one after another, each with
 * its hint; a tap goes to the next. Once it has run, "show_guide" holds the time and it is not
 * shown again.
 */
object GuideController {
    private var showGuide: Long by SPDefault({ "show_guide" }, Long::class.javaObjectType, 0L)
    private val targets = mutableListOf<Target>()
    private var activity: Activity? = null
    private var spotlight: Spotlight? = null

    /** [type] 1 is a round spotlight the size of the view. */
    fun addGuide(view: View, text: String, type: Int) {
        val host = findActivity(view) ?: return
        activity = host
        val overlay = LayoutInflater.from(host).inflate(R.layout.layout_mood_guide_target, null)
        overlay.findViewById<TextView>(R.id.tv_guide).text = text
        overlay.setOnClickListener { spotlight?.next() }
        val radius = maxOf(view.width, view.height) / (if (type == 1) 1.5f else 2f)
        targets.add(Target.Builder().setAnchor(view).setShape(Circle(radius)).setOverlay(overlay).build())
    }

    fun show() {
        val host = activity ?: return
        if (targets.isEmpty() || spotlight != null) return
        spotlight = Spotlight.Builder(host)
            .setTargets(*targets.toTypedArray())
            .setOnSpotlightListener(object : OnSpotlightListener {
                override fun onStarted() {
                    showGuide = System.currentTimeMillis()
                }

                override fun onEnded() {
                    targets.clear()
                    spotlight = null
                    activity = null
                }
            })
            .build()
        val guide = spotlight!!
        // A screen destroyed mid-guide ends the guide, so this object lets go of it and its views.
        (host as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = guide.finish()
        })
        guide.start()
    }

    private fun findActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
