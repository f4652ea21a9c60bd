/*
 * A tab screen that shows a mood header image, a grid of entries from GridViewController and a
 * settings button, and hosts child pages in its own container with a back stack. Pages arrive
 * through attachFragment, reached from showInChildHost, and leave through isLoaded, which pops one
 * entry. After either, updateBackStackState shows or hides the child container, toggles
 * childBackPressedCallback and refreshes the grid once the stack is empty. The container's bottom
 * padding adds TimeController.barHeight and the system bar inset to the layout's own padding. The
 * header and grid reload on resume and whenever the tab is shown again.
 */
package com.jalvazo.diary.fragment.first

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListAdapter
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.GridViewController
import com.jalvazo.diary.fragment.second.SettingFragment
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.time.controller.TimeController
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.utillibrary.controller.UtilLibraryController
import com.miroto.utillibrary.skin.LinearLayoutSkin
import com.miroto.utillibrary.view.MyHighLightImageView
import com.miroto.utillibrary.widget.CircleImageView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max

/**
 * 偏好界面
 * - 偏好设置入口和通用用法/功能组
 * - 使用 OnBackPressedCallback 处理 child back stack
 * - 适配 WindowInsetsListener，处理底部 padding 和底部导航栏
 */
class OfflineSettingFragment : Fragment(), FirstTabListener {

    companion object {
        fun newInstance(): OfflineSettingFragment {
            return create()
        }

        fun create(): OfflineSettingFragment {
            return OfflineSettingFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Assigned in onViewCreated before updateBackStackState runs, because that call may refresh
     * the grid through this controller.
     */
    private lateinit var gridViewController: GridViewController
    /**
     * Holds the header image query; each load disposes the previous one, and onDestroyView
     * disposes the last.
     */
    private var disposable: Disposable? = null
    /**
     * The layout's own bottom padding, captured once, so the bar and inset heights are added to
     * this base instead of piling up on each pass.
     */
    private var bottomPadding = 0

    // Child back stack management
    private val childBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            isLoaded()
        }
    }

    private val backStackChangedAction = FragmentManager.OnBackStackChangedListener { updateBackStackState() }

    private fun updateBackStackState() {
        val root = view ?: return
        // The return above skips all of this when there is no view, since the container lookup
        // calls requireView.
        val hasChildEntry = childFragmentManager.backStackEntryCount > 0
        getChildContainer().isVisible = hasChildEntry
        childBackPressedCallback.isEnabled = hasChildEntry && !isHidden
        // When there's no child page, refresh grid to show latest data
        if (!hasChildEntry) {
            // This also runs on every pop back to the root, so the grid shows changes made in
            // child pages.
            refreshGridAdapter()
        }
    }

    /**
     * Adjust GridView height to exactly fit its content so it won't be clipped.
     * This measures the adapter views and accounts for padding and vertical spacing.
     */
    private fun adjustGridViewHeight(
        gridView: GridView,
        adapter: ListAdapter,
        columns: Int
    ) {
        val count = adapter.count
        if (count <= 0) return
        // Ceiling division: 9 items in 4 columns gives (9 + 3) / 4 = 3 rows.
        val rows = (count + columns - 1) / columns

        var maxChildHeight = 0
        for (i in 0 until count) {
            // Each item is built and measured without constraints, and the tallest one sets a
            // single row height for all rows.
            val child = adapter.getView(i, null, gridView)
            val safeWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val safeHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            child.measure(safeWidthSpec, safeHeightSpec)
            maxChildHeight = max(maxChildHeight, child.measuredHeight)
        }

        // If we couldn't measure any child height, bail out to avoid requesting a
        // layout with no height.
        if (maxChildHeight <= 0) return

        // Example: padding 10 + 10, row height 100, 3 rows and spacing 28 give 20 + 300 + 56 = 376
        // px.
        val desiredHeight =
            gridView.paddingTop + gridView.paddingBottom + (maxChildHeight * rows) + ((rows - 1) * gridView.verticalSpacing)
        val lp = gridView.layoutParams
        // Layout params are reassigned only when the height changes, which avoids a needless
        // relayout.
        if (lp.height != desiredHeight) {
            lp.height = desiredHeight
            gridView.layoutParams = lp
        }
    }

    private fun getGridView(): GridView {
        return requireView().findViewById(R.id.common_usage_grid_view)
    }

    private fun getHeaderIcon(): CircleImageView {
        return requireView().findViewById(R.id.icon_header)
    }

    private fun getChildContainer(): FrameLayout {
        return requireView().findViewById(R.id.offline_setting_child_fragment_container)
    }

    private fun getContainerLayout(): LinearLayoutSkin {
        return requireView().findViewById(R.id.ll_container)
    }

    private fun getSettingButton(): MyHighLightImageView {
        return requireView().findViewById(R.id.mine_setting)
    }

    private fun setupGridView() {
        // adjustGridViewHeight reads this spacing between rows.
        getGridView().verticalSpacing = 28f.dpToPx
        refreshGridAdapter()
    }

    private fun setupSettingButton() {
        getSettingButton().setThrottledClick {
            // The host search starts at this fragment, which is a FirstTabListener, so the
            // settings page opens in this fragment's own child container.
            showInChildHost(SettingFragment.newInstance())
        }
    }

    private fun refreshGridAdapter() {
        if (!isAdded || view == null) return
        val adapter = gridViewController.createAdapter(5, requireActivity())
        getGridView().adapter = adapter
        // The adapter also acts as the item click listener.
        getGridView().onItemClickListener = adapter
        // The row count follows the 4 columns passed here, not the grid's own column setting.
        adjustGridViewHeight(getGridView(), adapter, 4)
    }

    private fun loadHeaderImage() {
        val iv = getHeaderIcon()
        // Any load still running is disposed first, so an older result cannot overwrite a newer
        // one.
        disposable?.dispose()
        disposable =
            Observable.fromCallable { DBManager.getInstance().max() }.subscribeOn(Schedulers.io())
                .bindToLifecycle(this).iOToMain()
                .subscribe({ diary ->
                    if (isAdded && view != null) {
                        if (diary != null) {
                            MoodaController.loadMoodDrawable(
                                diary.moodid, 59f.dpToPx, 60.67f.dpToPx
                            ) { drawable ->
                                iv.setBorderWidth(0)
                                iv.setImageDrawable(drawable)
                            }
                        } else {
                            // A missing diary gets the default header with a 1 dp border, the same
                            // as the error path below.
                            iv.setBorderWidth(1f.dpToPx)
                            iv.setImageResource(R.mipmap.icon_default_header)
                        }
                    }
                }, { error ->
                    if (isAdded && view != null) {
                        iv.setBorderWidth(1f.dpToPx)
                        iv.setImageResource(R.mipmap.icon_default_header)
                    }
                })
    }

    private fun applyContainerInsets() {
        // Unlike setupInsetsListener, this keeps bottomPadding as it is and reads the current root
        // insets; if there are none, the inset counts as 0.
        view?.findViewById<LinearLayoutSkin>(R.id.ll_container)?.let { container ->
            val insets =
                ViewCompat.getRootWindowInsets(container)?.getInsets(WindowInsetsCompat.Type.systemBars())
            val navBarBottom = insets?.bottom ?: 0
            container.setPadding(
                container.paddingLeft,
                container.paddingTop,
                container.paddingRight,
                bottomPadding + TimeController.barHeight.dpToPx + navBarBottom
            )
            // The posted request makes the insets listener recompute the padding once insets are
            // dispatched, but only if the view still exists.
            container.post {
                if (isAdded && getView() != null) {
                    ViewCompat.requestApplyInsets(container)
                }
            }
        }
    }

    private fun setupInsetsListener() {
        // Must be captured before any padding is added: a later capture would already hold the bar
        // and inset heights.
        bottomPadding = getContainerLayout().paddingBottom
        // 立即处理初始 insets
        getContainerLayout().let { view ->
            val insets =
                ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.systemBars())
            val navBarBottom = insets?.bottom ?: 0
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                bottomPadding + TimeController.barHeight.dpToPx + navBarBottom
            )
        }
        // Each dispatch resets the padding from bottomPadding, so repeated passes give the same
        // value.
        ViewCompat.setOnApplyWindowInsetsListener(getContainerLayout()) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottomPadding + TimeController.barHeight.dpToPx + insets.bottom
            )
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
        // 触发 insets dispatch
        ViewCompat.requestApplyInsets(getContainerLayout())
    }

    override fun attachFragment(fragment: Fragment) {
        // Each page replaces the previous one in the container and is pushed under its class name.
        // The commit is asynchronous, so the count may not have changed yet when the update below
        // runs; the back stack listener catches the change later.
        childFragmentManager.beginTransaction().setReorderingAllowed(true)
            .replace(R.id.offline_setting_child_fragment_container, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name).commitAllowingStateLoss()
        updateBackStackState()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_offline_setting, container, false)

        return view
    }

    override fun onDestroyView() {
        disposable?.dispose()
        disposable = null
        // Removed together with the view, matching its registration in onViewCreated.
        childFragmentManager.removeOnBackStackChangedListener(backStackChangedAction)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only while resumed; a tab shown before it resumes is refreshed by onResume instead.
        if (!hidden && isResumed) {
            applyContainerInsets()
            // Refresh header image when this tab becomes visible
            loadHeaderImage()
            // Refresh grid adapter to ensure latest icons/state
            refreshGridAdapter()
        }
        // This also runs when the tab is hidden, so the back callback is disabled while hidden.
        updateBackStackState()
    }

    override fun onResume() {
        super.onResume()
        if (isHidden) return
        applyContainerInsets()
        // Refresh header image on resume
        loadHeaderImage()
        // Refresh grid adapter on resume
        refreshGridAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gridViewController = GridViewController(this)
        setupInsetsListener()
        // Registered against the view lifecycle; it starts disabled until updateBackStackState
        // enables it.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, childBackPressedCallback
        )
        childFragmentManager.addOnBackStackChangedListener(backStackChangedAction)
        // Sets up the container and callback for a back stack the child fragment manager may have
        // kept from earlier.
        updateBackStackState()
        setupSettingButton()
        setupGridView()
        loadHeaderImage()
        UtilLibraryController.observeSettingChanges(getContainerLayout())
    }

    /**
     * Pops one child page and reports whether the press was taken: false when the stack is empty,
     * true once an entry is popped.
     */
    override fun isLoaded(): Boolean {
        if (childFragmentManager.backStackEntryCount <= 0) {
            return false
        }
        if (childFragmentManager.isStateSaved) {
            // While state is saved, the pop is posted to the view and true is returned at once;
            // the posted pop is skipped if state is still saved when it runs.
            view?.post {
                if (childFragmentManager.isStateSaved) return@post
                runCatching { childFragmentManager.popBackStackImmediate() }
                updateBackStackState()
            }
            return true
        }
        // A pop that throws gives false, so the press falls through to the activity.
        return runCatching {
            childFragmentManager.popBackStackImmediate()
            updateBackStackState()
            true
        }.getOrDefault(false)
    }
}
