/*
 * Abstract base fragment that shows a paged list in a RecyclerView wrapped in a
 * SmartRefreshLayout, and hands all loading to an IDataControl supplied by the subclass. initView
 * inflates the loading, header and footer stubs, wires the adapter and listeners, then binds the
 * views to the control. The control reports back through onRefreshSuccess, onLoadMoreSuccess and
 * the failure methods, which update the adapter, stop the refresh animations and switch between
 * the list and the empty view. List contents, page index and refresh count are saved in a
 * process-wide map keyed by the control id, so a later view for the same id can reuse them instead
 * of reloading.
 */
package com.miroto.utillibrary.recyclerview.complex

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listitem.ListItem
import listitem.ReadDividerItem
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.internal.InternalClassics
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.createCallback
import com.miroto.mumulibrary.extentions.showToast
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.R
import com.miroto.utillibrary.recyclerview.RecyclerButtonLinker
import com.miroto.utillibrary.recyclerview.complex.adapter.CommonAdapter
import java.io.Serializable
import java.util.Collections
import java.util.LinkedHashMap

abstract class ListFragment: BaseFragment(), Serializable, IListFragment {

    /**
     * Divider item placed at the top of the list by non-replaceable refreshes; created once, then
     * reused and saved with the list state.
     */
    private var item: ReadDividerItem? = null

    /**
     * Adapter index where the divider was last found before a refresh; stays -1 until it is found
     * or restored.
     */
    private var itemPosition: Int = -1

    private fun createDividerItem(): ReadDividerItem {
        return ReadDividerItem()
    }

    internal val adapter: CommonAdapter by lazy {
        CommonAdapter(this)
    }

    /**
     * Created by the subclass on first access, which is onAttach; when it is null, every call on
     * the control below is skipped through the safe calls.
     */
    protected val dataControl: IDataControl? by lazy {
        createControl()
    }

    abstract fun createControl(): IDataControl?

    override fun getLayoutId(): Int = R.layout.fragment_abstract_list

    open fun getAdapter(): CommonAdapter = adapter

    override fun getRecycler(): RecyclerView = requireView().findViewById(R.id.recycler)

    open fun getAppendingFooterView(): View? = if(dataControl?.footerAppendingLayoutId != 0){
        view?.findViewById(R.id.footerAppendingView)
    } else{
        null
    }
    open fun getAppendingHeaderView(): View? = if(dataControl?.headerAppendingLayoutId != 0){
        view?.findViewById(R.id.headerAppendingView)
    } else{
        null
    }

    /**
     * Loading stub: it uses the control's layout when its id is nonzero, otherwise the stub's
     * default layout, and is inflated in both cases.
     */
    override fun initView(view: View) {
        dataControl?.layoutId?.apply {
            if (this != 0) {
                requireView().findViewById<ViewStub>(R.id.loading).setLayoutResource(this)
            }
        }
        requireView().findViewById<ViewStub>(R.id.loading).inflate()
        if (enableLoadingIcon()) {
            Glide.with(view).asGif().load(R.drawable.on_loading)
                .into(requireView().findViewById<ImageView>(R.id.loadingImageView))
        }

        dataControl?.headerAppendingLayoutId?.apply {
            if (this != 0) {
                requireView().findViewById<ViewStub>(R.id.headerAppendingView).setLayoutResource(this)
                requireView().findViewById<ViewStub>(R.id.headerAppendingView).inflate()
            }
        }
        dataControl?.footerAppendingLayoutId?.apply {
            if (this != 0) {
                requireView().findViewById<ViewStub>(R.id.footerAppendingView).setLayoutResource(this)
                requireView().findViewById<ViewStub>(R.id.footerAppendingView).inflate()
            }
        }
        dataControl?.setupViews()
        // These are static fields, so the texts set here apply to every ClassicsHeader and
        // ClassicsFooter in the process, not just this fragment's.
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.srl_header_refreshing)
        requireView().findViewById<ClassicsHeader>(R.id.header).findViewById<TextView>(InternalClassics.ID_TEXT_TITLE).typeface =
            FontUtils.getTypeface(requireContext())
        requireView().findViewById<ClassicsHeader>(R.id.header).findViewById<TextView>(ClassicsHeader.ID_TEXT_UPDATE).typeface =
            FontUtils.getTypeface(requireContext())
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.srl_footer_loading)
        requireView().findViewById<ClassicsFooter>(R.id.footer).findViewById<TextView>(InternalClassics.ID_TEXT_TITLE).typeface =
            FontUtils.getTypeface(requireContext())

        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        // Listeners observe viewLifecycleOwner, so this must run while the view exists; the
        // adapter is set first so the control is bound to a ready recycler.
        registerListener()
        dataControl?.bindRecyclerView(requireView().findViewById(R.id.recycler))
        dataControl?.bindRefreshLayout(requireView().findViewById(R.id.refresh))
        dataControl?.bindHeader(requireView().findViewById(R.id.header))
        dataControl?.bindFooter(requireView().findViewById(R.id.footer))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dataControl?.attach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dataControl?.detach()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The network refresh is skipped only if the control is not on its first load and either
        // refreshInViewCreate is false or a saved state was restored. Example: isFirstLoad false,
        // refreshInViewCreate true, saved entry present means the list is restored and no refresh
        // happens. A null control makes the first test false, so it refreshes.
        if (dataControl?.isFirstLoad == false && (!refreshInViewCreate() || hasInstanceState())) {
            return
        }
        refreshData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a control id nothing is saved; an empty adapter also leaves any earlier entry
        // for this id unchanged.
        val id = dataControl?.id ?: return
        if (adapter.isDataEmpty()) {
            return
        }
        // The data is copied into a new list so later adapter changes do not alter the snapshot;
        // the items themselves are shared. A non-null id means the control is non-null here.
        stateMap[id] = InstanceState(itemPosition, item, ArrayList(adapter.getDataSnapshot()), dataControl!!.refreshCount, dataControl!!.indexPage)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Binds this fragment to the activity's RecyclerButtonLinker every time it becomes
        // visible, unless turned off through setRecyclerButtonLinkerEnable.
        if (isButtonLinkerEnable) {
            activity?.let { with(RecyclerButtonLinker) { it.getOrCreate() }.bindFragment(this) }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun hasInstanceState(): Boolean {
        // Restores the list state saved under the same control id
        val id = dataControl?.id ?: return false
        // A missing entry marks the control's state as not restored and lets the caller fall
        // through to a refresh.
        val instance = stateMap[id] ?: run {
            dataControl?.isStateRestored =false
            return false
        }
        dataControl?.apply {
            indexPage = instance.indexPage
            refreshCount = instance.refreshCount
        }
        // The map is only filled from this class's ReadDividerItem field, so the cast holds for
        // stored entries.
        item = instance.item as ReadDividerItem?
        itemPosition = instance.itemPosition
        adapter.setData(instance.data)
        adapter.notifyDataSetChanged()
        setNoData()
        dataControl?.isDataRestored = true
        dataControl?.isStateRestored =true
        // Marking data as present means later refresh completions post the refresh event.
        hasInitData = true
        return true
    }


    private var isButtonLinkerEnable = true

    /**
     * Becomes true after the first restore or successful refresh; onRefreshCompleted posts its
     * event only while this is set.
     */
    private var hasInitData = false

    /**
     * Be called when a further page of data is loaded successfully.
     * @param items list of data of page
     */
    override fun onLoadMoreSuccess(items: List<ListItem>, needRefresh: Boolean, replaceable: Boolean) {
        // Replaceable pages go through addDistinct and a full notify, because positions may shift.
        // Otherwise the items are appended; with 20 rows plus 10 new, the range inserted starts at
        // 30 - 10 = 20 and has 10 items.
        if(replaceable){
            adapter.addDistinct(items)
            adapter.notifyDataSetChanged()
        }else{
            adapter.appendData(items)
            adapter.notifyItemRangeInserted(adapter.getItemCount() - items.size, items.size)
        }
        onLoadMoreCompleted(needRefresh = true, replaceable = needRefresh)
    }

    open fun onLoadMoreFailure(error: CharSequence?, replaceable: Boolean) = onLoadMoreCompleted(error, false, replaceable)

    /**
     * Returns early once the view is gone, so late callbacks after onDestroyView do nothing;
     * finishLoadMore gets no delay and reports no more data when replaceable is false.
     */
    private fun onLoadMoreCompleted(error: CharSequence? = null, needRefresh: Boolean, replaceable: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh) ?: return
        error?.apply(::showToast)
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore(
            0,
            needRefresh,
            !replaceable
        )
        setNoData()
    }

    override fun onRefreshSuccess(items: List<ListItem>) {
        if (dataControl?.isReplaceable == true) {
            adapter.setData(items)
            adapter.notifyDataSetChanged()
        } else {
            // The divider is made lazily on the first non-replaceable refresh and stored in the
            // field, so the same instance is found by indexOfItem later.
            val item: ReadDividerItem = this.item ?: createDividerItem().apply { this@ListFragment.item = this }
            val index = adapter.indexOfItem(item)
            if (index >= 0) {
                itemPosition = index
            }
            // The divider only goes to position 0 when older rows exist, so a first page never
            // starts with it.
            if (!adapter.isDataEmpty() && shouldAddFlag()) {
                //显示分隔线
                adapter.insertOrMove(item, 0)
            }
            adapter.insert(items)
            adapter.notifyDataSetChanged()
        }
        view?.findViewById<RecyclerView>(R.id.recycler)?.scrollToPosition(0)
        onRefreshCompleted(success = true)
        // Set after onRefreshCompleted, so the first successful refresh posts no event and later
        // ones do.
        hasInitData = true
    }

    override fun onRefreshFailure(error: CharSequence?) = onRefreshCompleted(error)

    private fun onRefreshCompleted(error: CharSequence? = null, success: Boolean = true) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh) ?: return
        error?.apply(::showToast)
        // finishRefresh runs with no delay; on failure the third argument is true, which flags no
        // more data.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh(
            0,
            success,
            !success
        )
        setNoData()
        if (hasInitData) {
            // Posts false, which the observer in registerListener ignores because it only reacts
            // to true, so this cannot trigger another refresh.
            LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType).post(false)
        }
    }

    /**
     * Decides whether a non-replaceable refresh puts the divider at the top.
     */
    abstract fun shouldAddFlag(): Boolean

    /** Whether the loading view shows the animated loading image. */
    open fun enableLoadingIcon(): Boolean = true

    /**
     * Read in onViewStateRestored; returning false skips the automatic refresh once the control is
     * past its first load.
     */
    open fun refreshInViewCreate() = true

    /**
     * 刷新数据
     */
    override fun refreshData(isAnimated: Boolean) {
        super<IListFragment>.refreshData(isAnimated)
        refreshData()
    }

    /**
     * Empty data hides the refresh layout and loading view and shows the empty view; data present
     * shows the list and hides both.
     */
    open fun setNoData() {
        if (adapter.isDataEmpty()) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.VISIBLE
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.visibility = View.GONE
            view?.findViewById<View>(R.id.loading)?.visibility = View.GONE
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.GONE
            view?.findViewById<View>(R.id.loading)?.visibility = View.GONE
        }
    }

    /**
     * The loading view shown by initView stays until a completion callback reaches setNoData.
     */
    private fun refreshData() {
        dataControl?.refresh()
    }

    override fun setNoMoreData(noMoreData: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.setNoMoreData(noMoreData)
    }

    open fun setLoadMoreEnable(enabled: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.setEnableLoadMore(enabled)
    }

    open fun setRefreshEnable(enabled: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.setEnableRefresh(enabled)
    }

    open fun setRecyclerButtonLinkerEnable(isButtonLinkerEnable: Boolean) {
        this.isButtonLinkerEnable = isButtonLinkerEnable
    }

    /**
     * 注册监听
     */
    private fun registerListener() {
        // A no-network event ends the current refresh as a failure.
        LiveEventBus.get().with("no_network", String::class.java).observe(viewLifecycleOwner,
            createCallback<String?> {
                onRefreshCompleted(success = false)
            })
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            // Besides asking the control to refresh, this finishes the header after 2000 ms even
            // if no completion callback arrives; whichever finish call comes first stops the
            // animation.
            setOnRefreshListener(this@ListFragment.createCallback<RefreshLayout> {
                dataControl?.refresh()
                this@ListFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh(2000)
            })
            setOnLoadMoreListener(this@ListFragment.createCallback<RefreshLayout> {
                dataControl?.loadMore()
                this@ListFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore(2000)
            })
        }
        // Tapping the empty view hides it, shows the loading view again and starts a refresh.
        requireView().findViewById<LinearLayout>(R.id.ll_no_data).setOnClickListener(createCallback<View?> {
            requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
            view?.findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
            dataControl?.refresh()
        })
        LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType)
            .observe(viewLifecycleOwner) { forceRefresh ->
                if (forceRefresh == true && isSupportVisible) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
                }
            }
        LiveEventBus.get().with("clear_current", Boolean::class.javaObjectType)
            .observe(viewLifecycleOwner) { clear ->
                if (clear == true && isSupportVisible) {
                    adapter.clearData()
                    adapter.notifyDataSetChanged()
                }
            }
        // Attached to the recycler only below API 23.
        if(Build.VERSION.SDK_INT < 23){
            GlideRecyclerInterceptor.attach(requireView().findViewById(R.id.recycler))
        }
    }

    open fun getFragmentActivity() :FragmentActivity? = activity

    override fun getFragment(): BaseFragment = this

    /**
     * Snapshot stored in stateMap; equals and hashCode cover all five fields. Example hash with
     * itemPosition 1, null item, data hash h, refreshCount 2, indexPage 3: (((1*31 + 0)*31 + h)*31
     * + 2)*31 + 3.
     */
    class InstanceState(val itemPosition: Int, val item: ListItem?, var data: ArrayList<ListItem>, val refreshCount: Int, val indexPage: Int){
        override fun toString() :String = "ListFragmentInstance(itemPosition=$itemPosition, item=$item, data=$data, refreshCount=$refreshCount, indexPage=$indexPage)"

        override fun hashCode(): Int {
            var result = itemPosition * 31
            result += item?.hashCode() ?: 0
            result *= 31
            result += data.hashCode()
            result *= 31
            result += refreshCount
            result *= 31
            result += indexPage
            return result
        }

        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other !is InstanceState) return false
            if(itemPosition != other.itemPosition) return false
            if(item != other.item) return false
            if(data != other.data) return false
            if(refreshCount != other.refreshCount) return false
            if(indexPage != other.indexPage) return false
            return true
        }
    }

    companion object {
        const val KEY_TYPE = "KEY_TYPE"

        /**
         * Shared by all instances in the process; read and written only through lastIndex and
         * updateIndex here.
         */
        var index: Int = 0

        fun lastIndex(): Int = index

        fun updateIndex(i: Int) {
            index = i
        }

        /**
         * Synchronized, insertion-ordered map shared by every ListFragment and keyed by control
         * id. Entries are only added or replaced in onSaveInstanceState and never removed here, so
         * they remain for the life of the process.
         */
        private val stateMap: MutableMap<Any, InstanceState> by lazy {
            Collections.synchronizedMap(LinkedHashMap<Any, InstanceState>())
        }
    }
}
