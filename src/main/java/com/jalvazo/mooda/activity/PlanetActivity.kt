/*
 * Hosts three tab pages in one frame and switches between them by showing one fragment and hiding
 * the others, so none is recreated when tabs change. On first creation all three fragments are
 * added under fixed tags, and only the first is visible. After recreation, the fragment manager
 * restores them and the lazy array finds them again by tag. The tab control calls onTabSelected,
 * which swaps the page and restyles the back and more buttons. The companion start passes a
 * year-month string that reaches only the universe page.
 */
package com.jalvazo.mooda.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.lxj.xpopup.XPopup
import com.jalvazo.mooda.R
import com.jalvazo.mooda.fragment.planet.PlanetMagneticFragment
import com.jalvazo.mooda.fragment.planet.PlanetMapFragment
import com.jalvazo.mooda.fragment.planet.PlanetUniverseFragment
import com.jalvazo.mooda.popup.PlanetMorePopup
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.dp2px
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.view.SwitchMultiButton
import com.miroto.utillibrary.view.MyHighLightImageView
import com.lxj.xpopup.enums.PopupAnimation

class PlanetActivity : BaseFragmentActivity() {

    private val iv_back: MyHighLightImageView by lazy { findViewById(R.id.iv_back) }
    private val iv_more: MyHighLightImageView by lazy { findViewById(R.id.iv_more) }
    private val planet_switch_tab: SwitchMultiButton by lazy { findViewById(R.id.planet_switch_tab) }
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }

    /**
     * Index order must match the fragments array and the tab positions: 0 universe, 1 magnetic, 2
     * map.
     */
    private val fragmentTags = arrayOf("planet_universe", "planet_magnetic", "planet_map")

    /**
     * Lazy, so it is first read after super.onCreate has restored any saved fragments. Existing
     * tagged instances are reused, and new ones are built only when the tag lookup returns null.
     */
    private val fragments: Array<Fragment> by lazy {
        val universe = supportFragmentManager.findFragmentByTag(fragmentTags[0])
            ?: PlanetUniverseFragment.newInstance(intent.getStringExtra(YEAR_MONTH))
        val magnetic = supportFragmentManager.findFragmentByTag(fragmentTags[1])
            ?: PlanetMagneticFragment.newInstance()
        val map = supportFragmentManager.findFragmentByTag(fragmentTags[2])
            ?: PlanetMapFragment.newInstance()
        arrayOf(universe, magnetic, map)
    }

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(id)
    }

    companion object {
        const val YEAR_MONTH = "year_month"
        /**
         * A null yearMonth is stored as-is and forwarded to PlanetUniverseFragment.newInstance.
         */
        fun start(context: Context, yearMonth: String?) {
            val intent = Intent(context, PlanetActivity::class.java)
            intent.putExtra(YEAR_MONTH, yearMonth)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_planet)

        // Avoid duplicate fragment creation/adds after config changes/recreation.
        if (savedInstanceState == null) {
            // All three are added in one transaction and committed immediately, so they are
            // attached before any showFragment call.
            supportFragmentManager.beginTransaction().apply {
                fragments.forEachIndexed { idx, f ->
                    add(R.id.planet_content_frame, f, fragmentTags[idx])
                    if (idx != 0) hide(f)
                }
            }.commitNowAllowingStateLoss()
        } else {
            // Restore visible tab
            showFragment(planet_switch_tab.getSelectedTab())
        }

        planet_switch_tab.setOnSwitchListener { position, _ ->
            onTabSelected(position)
        }

        iv_back.setThrottledClick {
            finish()
        }

        // Pushes the toolbar below the status bar by adding a top margin equal to that bar's pixel
        // height.
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getStatusBarHeight(this)

        iv_more.setThrottledClick {
            // Skips showing a popup anchored to a view that is no longer attached.
            if (!iv_more.isAttachedToWindow) return@setThrottledClick
            XPopup.Builder(this@PlanetActivity)
                .isDestroyOnDismiss(true)
                .atView(iv_more)
                .hasShadowBg(false)
                .offsetX(dp2px(10f))
                .offsetY(-dp2px(10f))
                .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .asCustom(PlanetMorePopup(this@PlanetActivity))
                .show()
        }

    }

    /**
     * Tabs 0 and 1 share one look, with a white back icon and the more button shown. Tab 2 uses a
     * black back icon and hides the more button. Any other position only goes through
     * showFragment.
     */
    private fun onTabSelected(position: Int) {
        showFragment(position)
        when (position) {
            0 -> {
                iv_back.setImageResource(R.mipmap.icon_star_back_white)
                iv_more.visibility = View.VISIBLE
            }

            1 -> {
                iv_back.setImageResource(R.mipmap.icon_star_back_white)
                iv_more.visibility = View.VISIBLE
            }

            2 -> {
                iv_back.setImageResource(R.mipmap.icon_star_back_black)
                iv_more.visibility = View.GONE
            }
        }
    }

    /**
     * Hides every fragment whose index differs. An index outside 0..2 hides all three. Allowing
     * state loss lets this run after state is saved without throwing.
     */
    private fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { idx, f ->
            if (idx == index) transaction.show(f) else transaction.hide(f)
        }
        transaction.commitAllowingStateLoss()
    }

}
