/*
 * Shows the user's flower medals in a three-column grid over a gradient tinted with the subject
 * color. On creation it paints the background, sets up the toolbar and configures the grid, then
 * loads the medals off the main thread. Loading grants any newly earned medals, builds the display
 * states, hands them to the adapter and runs the entry animation once. If medals were granted, it
 * opens an unlock dialog whose callback rebuilds the states. The cached states also drive the tap
 * handler, which opens an image viewer over every unlocked medal that has a drawable, starting at
 * the tapped one.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.jalvazo.db.entity.UserMedal
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.jalvazo.diary.controller.FlowerMedalController
import com.jalvazo.diary.dialog.FlowerMedalUnlockDialog
import com.jalvazo.diary.recyclerview.adapter.MedalImageLoader
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.controller.SubjectColorController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlowerMedalActivity : BaseFragmentActivity() {

    companion object {
        private const val ITEM_SPACING_DP = 6

        fun start(context: Context) {
            val intent = Intent(context, FlowerMedalActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var recyclerView: RecyclerView

    /**
     * Created with the activity, and each item tap is routed to showMedalPopup with the tapped
     * view and its state.
     */
    private val adapter = FlowerMedalAdapter { imageView, state ->
        showMedalPopup(imageView, state)
    }

    /**
     * This is the last list given to the adapter, and showMedalPopup reads it so the viewer pages
     * match the grid. It stays empty until the first load finishes, so earlier taps open nothing.
     */
    private var states: List<FlowerMedalController.FlowerMedalState> = emptyList()

    /**
     * This flag lets the layout animation play only on the first load; refreshStates never
     * triggers it.
     */
    private var layoutAnimationPending = true

    private fun setRootBackground() {
        val root = findViewById<View>(R.id.layout_flower_medal_root)
        val gradient = createBackgroundGradient()
        root.background = gradient
    }

    /**
     * The gradient runs top to bottom, from the subject color to the same color at alpha 0, so it
     * fades out toward the bottom.
     */
    private fun createBackgroundGradient(): GradientDrawable {
        val subjectColor = resolveSubjectColor()
        return GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                subjectColor,
                ColorUtils.setAlphaComponent(subjectColor, 0)
            )
        ).apply {
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
        }
    }

    private fun resolveSubjectColor(): Int {
        val subjectColor = SubjectColorController.getSubjectColor(this)
        // A value of 0 from the controller counts as unset and falls back to the color resource.
        if (subjectColor != 0) {
            return subjectColor
        }
        return ContextCompat.getColor(this, R.color.subject_color)
    }

    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 6 dp at density 2.625 gives 15.75 + 0.5 = 16.25,
        // which becomes 16 px.
        return (dp * density + 0.5f).toInt()
    }

    private fun loadFlowerMedals() {
        lifecycleScope.launch {
            // Both controller calls run on IO and come back together in one LoadResult, so the
            // main thread applies the states and the dialog in one step.
            val result = withContext(Dispatchers.IO) {
                // The grant runs before buildMedalStates, so the states are built after any grant.
                val newMedals = FlowerMedalController.grantMedals(source = "compat_init")
                val states = FlowerMedalController.buildMedalStates(syncDefs = false)
                LoadResult(newMedals = newMedals, states = states)
            }
            states = result.states
            adapter.submitList(result.states)
            runLayoutAnimationOnce()
            if (result.newMedals.isNotEmpty()) {
                // The callback rebuilds the states through refreshStates, which does not replay
                // the layout animation.
                FlowerMedalUnlockDialog.show(this@FlowerMedalActivity, result.newMedals) {
                    refreshStates()
                }
            }
        }
    }

    private data class LoadResult(
        val newMedals: List<UserMedal>,
        val states: List<FlowerMedalController.FlowerMedalState>
    )
    
    private fun refreshStates() {
        lifecycleScope.launch {
            val newStates = withContext(Dispatchers.IO) {
                FlowerMedalController.buildMedalStates(syncDefs = false)
            }
            states = newStates
            adapter.submitList(newStates)
        }
    }

    private fun runLayoutAnimationOnce() {
        if (!layoutAnimationPending) return
        // The flag is cleared before the animation is scheduled, so every later call returns
        // early.
        layoutAnimationPending = false
        recyclerView.scheduleLayoutAnimation()
    }

    private fun setupToolbar() {
        val toolbarContainer = findViewById<View>(R.id.flower_medal_toolbar_container)
        val toolbar = findViewById<MaterialToolbar>(R.id.flower_medal_toolbar)
        toolbarContainer.applyToolbarInsets()
        toolbar.title = ""
        toolbar.setNavigationOnClickListener(::onNavigationClick)

        // mutate() keeps the white tint from changing other users of the shared drawable.
        toolbar.navigationIcon?.mutate()?.setTint(Color.WHITE)
    }

    private fun onNavigationClick(v: View) {
        finish()
    }

    private fun showMedalPopup(
        imageView: ImageView,
        state: FlowerMedalController.FlowerMedalState
    ) {
        if (!state.isUnlocked) return
        val unlockedStates = states.filter { it.isUnlocked }
        if (unlockedStates.isEmpty()) return
        // Icon names become drawable ids, and names for which getIdentifier returns 0 are dropped.
        val imageList = unlockedStates.mapNotNull { item ->
            val name = item.definition.icon.orEmpty()
            val resId = resources.getIdentifier(name, "drawable", packageName)
            if (resId != 0) resId else null
        }
        if (imageList.isEmpty()) return
        // The index is taken from the same filtered list so it lines up with imageList. For
        // unlocked A, B (no drawable) and C, tapping C gives imageList [A, C] and index 1.
        val initialIndex = unlockedStates
            .filter { resources.getIdentifier(it.definition.icon.orEmpty(), "drawable", packageName) != 0 }
            .indexOfFirst { it.definition.code == state.definition.code }
        // If the tapped medal's icon did not resolve, the viewer opens at 0; coerceAtMost keeps
        // the index within imageList.
        val startIndex = if (initialIndex >= 0) initialIndex else 0
        XPopup.Builder(this)
            .asImageViewer(
                imageView,
                startIndex.coerceAtMost(imageList.lastIndex),
                imageList,
                ::onImagePageChanged,
                MedalImageLoader()
            )
            .show()
    }

    private fun onImagePageChanged(imageViewerPopupView: ImageViewerPopupView, index: Int) {
        // The source view is not updated when the page changes.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flower_medal)
        setRootBackground()
        setupToolbar()

        recyclerView = findViewById(R.id.rv_flower_medal)
        // Three columns, with 6 dp spacing both across and down.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                horizontalSpacing = dpToPx(ITEM_SPACING_DP),
                verticalSpacing = dpToPx(ITEM_SPACING_DP)
            )
        )
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            this,
            R.anim.layout_animation_from_bottom
        )
        recyclerView.adapter = adapter

        // Loading runs last, so submitList and scheduleLayoutAnimation act on a grid that is
        // already set up.
        loadFlowerMedals()
    }
}
