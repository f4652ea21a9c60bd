/*
 * Finds views of a requested class in an Android view hierarchy, starting from an Activity's decor
 * view, a Fragment's root view, a given view, or by walking upward from an anchor view. The
 * reified inline extensions capture the class and pass it to Class-based functions, which also
 * take a ViewFilter to narrow the matches. Single lookups search breadth-first, one layer at a
 * time, and return the first match they meet. List lookups walk the tree in the same level order
 * and gather every match. Both traversals recurse once per container in a layer, then start a
 * fresh call for the next layer with a new empty list, so the only state between calls is the
 * lists passed along. Anchor lookups instead climb the parent chain and return the nearest
 * matching ancestor, with the anchor itself counted first.
 */
package com.miroto.mumulibrary.finder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * Holds no state of its own; every search depends only on its arguments and the live view tree.
 */
object ViewFinder {
    // =========================
    // 单个 View 查找 API
    // =========================
    // Activity
    @JvmStatic
    inline fun <reified T : View> Activity?.findInActivity(filter: ViewFilter<T> = ViewFilter { true }): T? {
        // The reified T supplies the Class object, so callers name only the type; a null receiver
        // reaches findFromActivity, which returns null.
        return ViewFinder.findFromActivity<T>(this,T::class.java,filter)
    }

    // Fragment
    @JvmStatic
    inline fun <reified T : View> Fragment?.findInFragment(filter: ViewFilter<T> = ViewFilter { true }): T? {
        return ViewFinder.findFromFragment<T>(this,T::class.java,filter)
    }

    // View
    @JvmStatic
    inline fun <reified T : View> View?.findInView(filter: ViewFilter<T> = ViewFilter { true }): T? {
        return ViewFinder.findFromView<T>(this,T::class.java,filter)
    }


    // Anchor
    @JvmStatic
    inline fun <reified T : View> View?.findInAnchor(filter: ViewFilter<T> = ViewFilter { true }): T? {
        return ViewFinder.findFromAnchor<T>(this,T::class.java,filter)
    }


    // Owner
    @JvmStatic
    inline fun <reified T : View> LifecycleOwner?.findInOwner(filter: ViewFilter<T> = ViewFilter { true }): T? {
        // Only Activity and Fragment owners are searched; any other LifecycleOwner, or null,
        // yields null without touching any view.
        return when (this) {
            is Activity -> findFromActivity(this, T::class.java, filter)
            is Fragment -> findFromFragment(this, T::class.java, filter)
            else -> null
        }
    }
    // =========================
    // 列表 API
    // =========================

    // Activity
    @JvmStatic
    inline fun <reified T : View> findAllInActivity(
        activity: Activity?,
        filter: ViewFilter<T> = ViewFilter { true }
    ): List<T> = findAllFromActivity(activity, T::class.java, filter)

    /**
     * This Class-based form is the one reachable without reified generics; the default filter
     * accepts every instance of clazz.
     */
    @JvmStatic
    fun <T : View> findAllFromActivity(
        activity: Activity?,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): List<T> {
        // A null activity gives an empty mutable list rather than null, like every other empty
        // result here.
        if (activity == null) return ArrayList()
        // If decorView is not a ViewGroup, the safe cast passes null and findAllFromView returns
        // an empty list.
        return findAllFromView(activity.window.decorView as? ViewGroup, clazz, filter)
    }

    // Fragment
    inline fun <reified T : View> findAllInFragment(
        fragment: Fragment?,
        filter: ViewFilter<T> = ViewFilter { true }
    ): List<T> = findAllFromFragment(fragment, T::class.java, filter)

    /**
     * A fragment with no view yet, or whose root is a plain View rather than a ViewGroup, becomes
     * null after the cast, so the result is an empty list and a non-group root is never tested.
     */
    @JvmStatic
    fun <T : View> findAllFromFragment(
        fragment: Fragment?,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): List<T> = findAllFromView(fragment?.view as? ViewGroup, clazz, filter)

    // View
    @JvmStatic
    inline fun <reified T : View> View?.findAllInView(
        filter: ViewFilter<T> = ViewFilter { true }
    ): List<T> = findAllFromView(this, T::class.java, filter)

    @JvmStatic
    fun <T : View> findAllFromView(
        view: View?,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): List<T> {
        // A new list is built on each call and handed to the caller as is.
        val result = mutableListOf<T>()
        when (view) {
            null -> return result
            is ViewGroup -> {
                // The root alone forms the first layer. Each ViewGroup is tested once, when it is
                // processed as a container, and each leaf View once, as a child. Example: a root
                // FrameLayout holds TextView a and LinearLayout b, and b holds TextView c;
                // searching for TextView adds a from layer one and c from layer two, giving [a,
                // c].
                collectMatchingChildren(mutableListOf<ViewGroup>(view), mutableListOf(), result, 0, clazz, filter)
            }

            else -> {
                // A lone non-group view is only tested against itself, since it has nothing to
                // traverse.
                if (clazz.isInstance(view)) {
                    @Suppress("UNCHECKED_CAST")
                    val castView = view as T
                    if (filter.test(castView)) result.add(castView)
                }
            }
        }
        return result
    }

    // Owner
    @JvmStatic
    inline fun <reified T : View> LifecycleOwner?.findAllInOwner(
        filter: ViewFilter<T> = ViewFilter { true }
    ): List<T> {
        // Mirrors findInOwner: unsupported owners get an empty list.
        return when (this) {
            is Activity -> findAllFromActivity(this, T::class.java, filter)
            is Fragment -> findAllFromFragment(this, T::class.java, filter)
            else -> ArrayList()
        }
    }

    /**
     * 回溯式查找控件
     */
    @JvmStatic
    fun <T : View> findFromAnchor(
        anchor: View?,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): T? {
        // Only the first call can pass null; recursive calls always pass a parent that is a View.
        if (anchor == null) return null

        // 1. 判断 anchor 自己
        @Suppress("UNCHECKED_CAST")
        if (clazz.isInstance(anchor) && filter.test(anchor as T)) {
            return anchor
        }

        // 2. 判断 parent
        val parent = anchor.parent
        // A detached view has a null parent; isInstance is false for null, so this step is
        // skipped.
        if (clazz.isInstance(parent)) {
            @Suppress("UNCHECKED_CAST")
            val candidate = parent as T
            if (filter.test(candidate)) {
                return candidate
            }
        }

        // 3. 递归向上查找
        return if (parent is View) {
            // The recursive call tests parent again as its own anchor before moving higher, so the
            // climb goes up one level per call until a match is found.
            findFromAnchor(parent, clazz, filter)
        } else {
            // Reached when the parent is null or is not a View, meaning no ancestor view is left
            // to check.
            null
        }
    }

    /**
     * 查找 activity 中的控件
     */
    @JvmStatic
    fun <T : View> findFromActivity(
        activity: Activity?,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): T? {
        if (activity == null) return null
        // Uses the same decor-view cast as findAllFromActivity; a decor view that is not a
        // ViewGroup gives null.
        return findFromView(activity.window.decorView as? ViewGroup, clazz, filter)
    }

    /**
     * 查找 fragment 中的控件
     */
    @JvmStatic
    fun <T : View> findFromFragment(
        fragment: Fragment?,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): T? {
        return findFromView(fragment?.view as? ViewGroup, clazz, filter)
    }

    /**
     * 查找指定的控件
     * 层序遍历视图树查找控件
     */
    @JvmStatic
    fun <T : View> findFromView(
        view: View?,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): T? {
        if (view == null) return null

        // 1. 判断自己
        @Suppress("UNCHECKED_CAST")
        if (clazz.isInstance(view) && filter.test(view as T)) {
            // The starting view wins over all its descendants, even when it is a container that
            // also holds matches.
            return view
        }

        // A non-group view that failed its own test ends the search.
        return if (view is ViewGroup) findInGroup(view, clazz, filter) else null
    }

    /**
     * 查找 ViewGroup 中的控件
     * 基于层序遍历并加入停止条件
     */
    @JvmStatic
    private fun <T : View> findInGroup(
        group: ViewGroup,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): T? {
        // 1. 先判断自己
        if (clazz.isInstance(group)) {
            @Suppress("UNCHECKED_CAST")
            val castGroup = group as T
            if (filter.test(castGroup)) return castGroup
        }

        // 2. BFS准备
        val currentLayer = mutableListOf<ViewGroup>()
        // All direct children are examined before any grandchild, which makes the lookup
        // breadth-first: a match at depth one beats a deeper match under an earlier sibling.
        val childCount = group.childCount

        // 遍历所有子 View，优先判断当前层级
        for (i in 0 until childCount) {
            val child = group.getChildAt(i)

            // 如果符合类型并且通过过滤，就直接返回
            if (clazz.isInstance(child)) {
                @Suppress("UNCHECKED_CAST")
                val castChild = child as T
                if (filter.test(castChild)) return castChild
            }

            // 如果是 ViewGroup，加入当前层级列表
            if (child is ViewGroup) {
                // A child group is queued even when it was just tested and failed, so its own
                // children are still searched in the next layer.
                currentLayer.add(child)
            }
        }

        // With no child containers there is no deeper level, so no match exists.
        if (currentLayer.isEmpty()) return null

        // 3. 递归下一层
        return findInGroupLevel(currentLayer, mutableListOf(), 0, clazz, filter)
    }

    // =========================
    // 递归实现
    // =========================

    /**
     * 递归实现收集一层中的所有指定元素
     * 基于 BFS + 递归
     * 每层查完后，队列在下一层递归中继续使用
     *
     * @param currentLayer 当前层级需要搜索的容器（ViewGroup）
     * @param nextLayer 用于存放下一层需要搜索的 ViewGroup（递归中动态填充）
     * @param index 当前层级正在处理的容器索引
     * @param clazz 要查找的目标类
     * @param result 最终汇集结果
     */
    @JvmStatic
    private fun <T : View> collectMatchingChildren(
        currentLayer: List<ViewGroup>,
        nextLayer: MutableList<ViewGroup>,
        result: MutableList<T>,
        index: Int,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ) {
        // The search ends when a layer is empty, which happens once a finished layer queued no
        // ViewGroup children.
        if (currentLayer.isEmpty()) return

        // Once index passes the end, the gathered nextLayer becomes the current layer, and a new
        // empty list collects the layer after it.
        if (index >= currentLayer.size) {
            // 当前层所有父容器遍历完成，继续遍历下一层
            collectMatchingChildren(
                nextLayer,
                mutableListOf(),
                result,
                0,
                clazz,
                filter
            )
            // Without this return the call would go on to read currentLayer[index] past the end of
            // the list.
            return
        }

        val parent = currentLayer[index]

        // 1. 判断当前容器自己是否符合条件
        if (clazz.isInstance(parent)) {
            @Suppress("UNCHECKED_CAST")
            val castParent = parent as T
            // Containers are tested only here, so each one appears in result once and ahead of its
            // own leaf children.
            if (filter.test(castParent)) result.add(castParent)
        }

        // 2. 遍历当前容器下一层所有子 View
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            // Child groups are only queued, not tested here; they are tested at step 1 when their
            // layer comes up.
            if (child is ViewGroup) {
                // 子容器加入下一层队列，等待后续递归
                nextLayer.add(child)
            } else {
                // 普通 View 直接判断是否符合条件
                if (clazz.isInstance(child)) {
                    @Suppress("UNCHECKED_CAST")
                    val castChild = child as T
                    if (filter.test(castChild)) result.add(castChild)
                }
            }
        }

        // 3. 递归处理同层下一个 ViewGroup
        collectMatchingChildren(
            currentLayer,
            nextLayer,
            result,
            index + 1,
            clazz,
            filter
        )
    }

    /**
     * 基本原理: 首先在当前容器中查找目标 View,
     * 如果找到则返回; 否则将子容器依次加入队列,
     * 然后传递下一层继续查找, 如果所有容器都没有,
     * 则返回空
     */
    /**
     * 逐层递归查找指定类型的 View
     *
     * @param currentLayer 当前待搜索的 ViewGroup 层
     * @param nextLayer 用于存储下一层需要搜索的 ViewGroup
     * @param index 当前层中正在处理的容器索引
     * @param clazz 目标 View 类型
     * @return 找到的 View，如果没有则返回 null
     */
    @JvmStatic
    private fun <T : View> findInGroupLevel(
        currentLayer: List<ViewGroup>,
        nextLayer: MutableList<ViewGroup>,
        index: Int,
        clazz: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): T? {

        // 1. 如果当前层没有容器可搜索，直接返回 null
        if (currentLayer.isEmpty()) return null


        // 2. 所有容器都被搜索过了，将下一层的队列传递下去
        if (index >= currentLayer.size) {
            // 递归到下一层，重置层索引为 0
            return findInGroupLevel(nextLayer, mutableListOf(), 0, clazz, filter)
        }

        // 3. 当前要处理的容器
        val parent = currentLayer[index]

        // 4. 先判断当前容器自身是否是目标 View
        if (clazz.isInstance(parent)) {
            @Suppress("UNCHECKED_CAST")
            val castParent = parent as T
            // 找到了就直接返回
            if (filter.test(castParent)) return castParent
        }

        // 5. 遍历当前容器的直接子 View
        val childCount = parent.childCount
        // Every container in a layer has its children tested before any child of the next layer.
        // The first match returned is therefore the shallowest one, with ties broken by container
        // order and then by child index.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            // 5.1 如果子 View 是目标类型，直接返回
            if (clazz.isInstance(child)) {
                @Suppress("UNCHECKED_CAST")
                val castChild = child as T
                if (filter.test(castChild)) return castChild
            }

            // 5.2 如果子 View 也是 ViewGroup，加入下一层队列
            if (child is ViewGroup) {
                // Queued groups keep their parents' order and then their own child index, which
                // fixes the left-to-right order of the next layer.
                nextLayer.add(child)
            }
        }

        // 6. 当前容器没有找到目标 View
        //    递归处理同层的下一个容器
        return findInGroupLevel(currentLayer, nextLayer, index + 1, clazz, filter)
    }

}
