/*
 * Hosts AllHabitFragment under a toolbar whose more action opens a popup menu. onCreate sets the
 * layout, builds the toolbar, inflates its menu and sends toolbar clicks through the companion to
 * onMoreMenuItemClick. That method anchors a popup to the more-action view, which it finds by a
 * recursive search of the toolbar. Popup items start InitHabitActivity or CompleteHabitActivity.
 * The toolbar must be assigned in onCreate before any menu handler runs.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.diary.R
import com.jalvazo.time.utils.MenuStyler
import com.miroto.mumulibrary.base.BaseFragmentActivity

class AllHabitActivity: BaseFragmentActivity() {

    /**
     * Assigned in onCreate and read by the menu handlers, so it must be set before any menu click
     * arrives.
     */
    private lateinit var toolbar: MaterialToolbar

    private fun findToolbarViewById(id: Int): View? =
        findViewByIdRecursive(toolbar, id)

    /**
     * Depth-first search: checks the view itself, then each child in order, returning the first
     * match; a view that does not match and is not a group ends that branch with null.
     */
    private fun findViewByIdRecursive(view: View, id: Int): View? {
        if (view.id == id) return view
        if (view !is ViewGroup) return null

        for (index in 0 until view.childCount) {
            val found = findViewByIdRecursive(view.getChildAt(index), id)
            if (found != null) return found
        }
        return null
    }

    private fun onMoreMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_more) {
            // Anchors the popup to the rendered more-action view when it is found inside the
            // toolbar, and to the toolbar itself otherwise.
            showPopupMenu(findToolbarViewById(R.id.action_more) ?: toolbar)
            return true
        }
        // Any other toolbar item is reported as unhandled.
        return false
    }

    private fun showPopupMenu(anchorView: View) {
        val popupMenu = PopupMenu(this, anchorView)
        popupMenu.inflate(R.menu.menu_popup_all_habit)
        MenuStyler.stylePopupMenu(this, popupMenu)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            onPopupMenuItemClick(this, menuItem)
        }
        popupMenu.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_habit)

        toolbar = setupHabitToolbar(title = "所有习惯")
        toolbar.inflateMenu(R.menu.menu_all_habit)
        toolbar.tintToolbarIcons()
        toolbar.setOnMenuItemClickListener { item -> onToolbarMenuItemClick(this, item) }

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, AllHabitFragment())
            .commit()
    }

    /**
     * Besides start, holds the click handlers as private functions that take the activity
     * explicitly; they can reach its private members because a companion shares the class's
     * private scope.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AllHabitActivity::class.java))
        }

        private fun onToolbarMenuItemClick(activity: AllHabitActivity, item: MenuItem): Boolean =
            activity.onMoreMenuItemClick(item)

        /**
         * Returns true only for the two known items, each opening another activity with this one
         * as context.
         */
        private fun onPopupMenuItemClick(activity: AllHabitActivity, item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.action_habit_lab -> {
                    InitHabitActivity.start(activity)
                    true
                }
                R.id.action_complete_habit -> {
                    CompleteHabitActivity.start(activity)
                    true
                }
                else -> false
            }
    }
}
