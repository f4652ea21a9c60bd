/*
 * Finds fragments currently on screen, starting from a View, a Context or a parent Fragment. Each
 * public search turns its start into a FragmentManager, either the activity's
 * supportFragmentManager or the parent's childFragmentManager. collectVisibleFragments walks that
 * manager into a fresh list, and the search keeps the fragments that are instances of the
 * requested class and pass the predicate. Single-result searches return the first match in that
 * list, and list searches return all matches in the same order. The inline reified variants only
 * pass T::class.java and cast the result. Nothing is cached, so each call walks the live fragment
 * tree.
 */
package com.miroto.mumulibrary.finder

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal object FragmentFinder {

    @JvmStatic
    inline fun <reified T: Fragment> findTypedFragmentInView(view: View?, predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }): T? {
        // as? T turns a missing match into null; the default predicate accepts every fragment.
        return findFragmentInView(view, T::class.java, predicate) as? T
    }

    /**
     * 扫描显示View或其子View的最上层的fragment
     */
    @JvmStatic
    fun findFragmentInView(
        view: View?,
        clazz: Class<*> = Fragment::class.java,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : Fragment? {
        // A null view, or a view without a context, returns null without scanning.
        return view?.context?.let { findFragmentInContext(it, clazz, predicate) }
    }

    @JvmStatic
    inline fun <reified T: Fragment> findTypedFragmentInContext(context: Context?, predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }): T? {
        return findFragmentInContext(context, T::class.java, predicate) as? T
    }

    /**
     * 扫描显示Context或其子View的最上层的fragment
     * 注意，需要保证context是一个activity或者与这个activity相关
     * 即，context的基类是activity...
     */
    @JvmStatic
    fun findFragmentInContext(
        context: Context?,
        clazz: Class<*> = Fragment::class.java,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : Fragment? {
        // findFragmentActivity is called on the nullable context; when it yields no activity, the
        // search ends with null.
        val activity = context.findFragmentActivity()
        if (activity == null) {
            return null
        }
        // Example: the activity shows A and B, and A shows A1; the list is [A, B, A1], so with the
        // default class and predicate A is returned, not the nested A1.
        return ArrayList<Fragment>().apply {
            collectVisibleFragments(
                activity.supportFragmentManager,
                this
            )
        }.filterByClass(clazz).find { t -> predicate.test(t) }
    }

    @JvmStatic
    inline fun <reified T: Fragment> findTypedFragmentInFragment(fragment: Fragment?, predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }): T? {
        return findFragmentInFragment(fragment, T::class.java, predicate) as? T
    }

    /**
     * 扫描显示Fragment或其子View的最上层的fragment
     */
    @JvmStatic
    fun findFragmentInFragment(
        fragment: Fragment?,
        clazz: Class<*> = Fragment::class.java,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : Fragment? {
        return findFragmentInChildFragments(fragment, clazz, predicate)
    }

    @JvmStatic
    private fun findFragmentInChildFragments(
        parentFragment: Fragment?,
        clazz: Class<*>,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : Fragment? {
        // Returns null for a null parent; the parent itself is never part of the result, only
        // fragments under its childFragmentManager.
        parentFragment ?: return parentFragment

        return ArrayList<Fragment>().apply {
            collectVisibleFragments(
                parentFragment.childFragmentManager,
                this
            )
        }.filterByClass(clazz).find { t -> predicate.test(t) }
    }

    /**
     * A fragment counts as visible when it is resumed, not hidden and has userVisibleHint set; a
     * nested fragment also needs every ancestor to pass the same test, checked recursively up to
     * the root. Example: a resumed, shown child of a hidden parent returns false.
     */
    @JvmStatic
    private fun isFragmentVisible(fragment: Fragment): Boolean {

        // 检查父Fragment的可见性
        val parentFragment = fragment.parentFragment
        if (parentFragment != null) {
            val parentVisibility = fragment.isResumed
                    && !fragment.isHidden
                    && fragment.userVisibleHint
                    && isFragmentVisible(parentFragment) // 递归检查父片段的可见性
            if (!parentVisibility) {
                return false
            }
        } else if (!fragment.isResumed) {
            // 如果父Fragment不存在，检查当前Fragment是否恢复
            return false
        }

        // 检查当前Fragment的可见性
        return !fragment.isHidden && fragment.userVisibleHint
    }

    @JvmStatic
    private fun List<Fragment>.filterByClass(clazz: Class<*>) : List<Fragment> {
        // isInstance also matches subclasses, so Fragment::class.java keeps every collected
        // fragment.
        return filter { clazz.isInstance(it) }
    }

    /**
     * 递归收集当前正在展示相关联的Fragment
     */
    @JvmStatic
    private fun collectVisibleFragments(manager: FragmentManager, list: MutableList<Fragment>) {
        // 获取所有 fragments
        val fragments = manager.fragments
        // 过滤出可见并且不隐藏的 fragments
        val visibleFragments = fragments.filter { fragment ->
            isFragmentVisible(fragment)
        }
        // All visible fragments of this manager are added before descending into any of them,
        // which puts each level's siblings ahead of their children; a fragment that is not visible
        // is skipped together with its whole subtree.
        visibleFragments.forEach { visibleFragment ->
            list.add(visibleFragment)
        }
        visibleFragments.forEach { visibleFragment ->
            // 递归收集子 fragments
            collectVisibleFragments(manager = visibleFragment.childFragmentManager, list = list)
        }
    }

    @JvmStatic
    inline fun <reified T : Fragment> findTypedFragmentsInView(view: View?, predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }): List<T> {
        // Every element passed isInstance for T::class.java, so this cast matches the filter.
        return findFragmentsInView(view, T::class.java, predicate).map { it as T }
    }

    /**
     * 扫描显示View或其子View的所有fragment
     */
    @JvmStatic
    fun findFragmentsInView(
        view: View?,
        clazz: Class<*> = Fragment::class.java,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : List<Fragment> {
        // A null view or context yields a new empty list rather than null.
        return view?.context?.let { findFragmentsInContext(it, clazz, predicate) } ?: ArrayList()
    }

    @JvmStatic
    inline fun <reified T : Fragment> findTypedFragmentsInContext(context: Context?, predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }): List<T> {
        return findFragmentsInContext(context, T::class.java, predicate).map { it as T }
    }

    /**
     * 扫描显示Context或其子View的所有fragment
     * 注意，需要保证context是一个activity或者与这个activity相关
     * 即，context的基类是activity...
     */
    @JvmStatic
    fun findFragmentsInContext(
        context: Context?,
        clazz: Class<*> = Fragment::class.java,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : List<Fragment> {
        val activity = context.findFragmentActivity()

        // With no activity the result is an empty list, never null.
        if (activity == null) {
            return ArrayList()
        }
        return ArrayList<Fragment>().apply {
            collectVisibleFragments(
                activity.supportFragmentManager,
                this
            )
        }.filterByClass(clazz).filter { t -> predicate.test(t) }
    }

    @JvmStatic
    inline fun <reified T : Fragment> findTypedFragmentsInFragment(fragment: Fragment?, predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }): List<T> {
        return findFragmentsInFragment(fragment, T::class.java, predicate).map { it as T }
    }

    /**
     * 扫描显示Fragment或其子View的所有fragment
     */
    @JvmStatic
    fun findFragmentsInFragment(
        fragment: Fragment?,
        clazz: Class<*> = Fragment::class.java,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : List<Fragment> {
        return findFragmentsInChildFragments(fragment, clazz, predicate)
    }

    @JvmStatic
    private fun findFragmentsInChildFragments(
        parentFragment: Fragment?,
        clazz: Class<*>,
        predicate: FragmentFilter<Fragment> = FragmentFilter { fragment -> true }
    ) : List<Fragment> {
        // A null parent gives an empty list; as in the single-result search, the parent itself is
        // excluded.
        parentFragment ?: return ArrayList()

        return ArrayList<Fragment>().apply {
            collectVisibleFragments(
                parentFragment.childFragmentManager,
                this
            )
        }.filterByClass(clazz).filter { t -> predicate.test(t) }
    }

}
