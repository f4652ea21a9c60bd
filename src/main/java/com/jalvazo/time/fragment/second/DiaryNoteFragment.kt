/*
 * Shows notes as a paged list of cards under date headers, loading each page on an io thread and
 * adding it to the list on the main thread. onViewCreated builds one adapter over a shared
 * ItemList that holds String headers and Note cards, then loadGroupNotes finds a group id,
 * creating a default group if there are none, before the first loadNotes. pageIndex,
 * lastCreateDate and searchKeyword are read by loadPage and advanced by the observer, and every
 * reset to page 1 (view creation, NoteSelectEvent, search) clears them so the next result replaces
 * the list. Opening a card saves a scroll anchor and the note id, and after a reload the list
 * keeps fetching full pages until that position or note is loaded, then scrolls to it.
 */
package com.jalvazo.time.fragment.second

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.Note
import com.jalvazo.db.entity.NoteGroup
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.provider.NoteCardProvider
import com.jalvazo.time.provider.NoteItemHeaderProvider
import com.jalvazo.time.ui.AddNote2Activity
import com.jalvazo.time.ui.Note2DetailActivity
import com.jalvazo.time.utils.DateHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.miroto.utillibrary.util.ItemList
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import event.NoteAddEvent
import event.NoteSelectEvent

class DiaryNoteFragment : Fragment() {

    /**
     * Holds every load subscription for the current view, and is replaced in setupSubscriptions
     * and disposed in onDestroy.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Date key of the last header added, kept across pages so a page that continues the same day
     * adds no second header.
     */
    private var lastCreateDate: String = ""
    /**
     * 1-based page to fetch next, and incremented after each successful page. A value of 1 means
     * the next result replaces the whole list.
     */
    private var pageIndex: Int = 1
    /**
     * Stays -1 until the group argument or the default group is known, and NoteSelectEvent reloads
     * nothing while it is -1.
     */
    private var groupId: Long = 0
    private var items: ItemList? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: MultiTypeAdapter? = null
    /**
     * Lets the entry animation run at most once, and only for a short first page.
     */
    private var animateNextLayout: Boolean = true
    private val pageSize: Int = 20
    /**
     * Set only when a card is opened, and cleared once the position is loaded and the scroll is
     * posted, or when no more pages can reach it.
     */
    private var scrollAnchor: ScrollAnchor? = null
    private var pendingNoteId: Long? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var searchKeyword: String = ""
    private var emptyTipView: TextView? = null
    private var loadDisposable: Disposable? = null

    /**
     * EventBus registration is guarded because the view can be recreated while this instance is
     * still registered, and disposing the old composite cancels loads from a previous view.
     */
    private fun setupSubscriptions() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        disposables?.dispose()
        disposables = CompositeDisposable()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupSubscriptions()

        emptyTipView = view.findViewById(R.id.tv_empty_tip)
        recyclerView = view.findViewById(R.id.rv_note)
        refreshLayout = view.findViewById(R.id.refreshLayout)

        layoutManager = LinearLayoutManager(requireContext())
        recyclerView!!.layoutManager = layoutManager
        // With item animations off, inserted pages appear at once, and only the layout animation
        // below can run.
        recyclerView!!.itemAnimator = null
        recyclerView!!.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.layout_animation_from_bottom)
        items = ItemList()
        // A recreated view starts its list again from the first page.
        pageIndex = 1
        lastCreateDate = ""
        adapter = MultiTypeAdapter()
        val cardProvider = NoteCardProvider(requireContext())
        // Saves the current position and the note id before opening the detail screen, so the next
        // reload can return there.
        cardProvider.setListener { _, note ->
            saveScrollAnchor()
            pendingNoteId = note.id
            Note2DetailActivity.start(requireContext(), note.id)
        }
        // Headers are plain String items and cards are Note items, so adapter positions count
        // headers too.
        adapter!!.register(String::class.java, NoteItemHeaderProvider(requireContext()))
        adapter!!.register(Note::class.java, cardProvider)
        adapter!!.items = items!!
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

        // Only loading more at the bottom is used, and pull-to-refresh is off, so every reload is
        // started from code.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setEnableLoadMore(true)
        refreshLayout!!.setEnableAutoLoadMore(true)
        refreshLayout!!.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout!!.setOnLoadMoreListener {
            loadNotes()
        }
        refreshLayout!!.setFooterHeight(36f)

        loadGroupNotes()
    }

    // Remembers the first visible item and its offset so the list can return there after reloading
    private fun saveScrollAnchor() {
        val manager = layoutManager ?: return
        val position = manager.findFirstVisibleItemPosition()
        // -1 means no item is laid out, so there is nothing to anchor to.
        if (position == -1) {
            return
        }
        val itemView = manager.findViewByPosition(position) ?: return
        scrollAnchor = ScrollAnchor(position, itemView.top)
    }

    // Returns true if the saved anchor is already loaded and a scroll to it was posted
    private fun restoreScrollAnchor(): Boolean {
        val anchor = scrollAnchor ?: return false
        val list = items ?: return false
        // The position is not loaded yet, so the anchor is kept for the next page. For example, an
        // anchor at 45 with 23 items after page 1 returns false.
        if (anchor.adapterPosition >= list.size) {
            return false
        }
        scrollAnchor = null
        // Posted so the scroll runs after the notify calls in onNext have been laid out.
        recyclerView?.post {
            layoutManager?.scrollToPositionWithOffset(anchor.adapterPosition, anchor.topOffset)
        }
        return true
    }

    // Returns true if the pending note is already loaded and a scroll to it was posted
    private fun scrollToPendingNote(): Boolean {
        val noteId = pendingNoteId ?: return false
        // The search covers headers too, so the index is the adapter position of the note's card.
        val index = items?.indexOfFirst { it is Note && it.id == noteId } ?: -1
        if (index < 0) {
            return false
        }
        pendingNoteId = null
        recyclerView?.post {
            layoutManager?.scrollToPositionWithOffset(index, 0)
        }
        return true
    }

    private fun ensureDefaultGroup(): NoteGroupInitResult {
        var groups = DataRepository.getInstance().noteGroups
        // With no groups stored, a default one is inserted with a fixed title and colour, initial
        // backup op type and row version 0, and its new id is returned. Otherwise the first
        // group's id is used.
        if (groups.isEmpty()) {
            val noteGroup = NoteGroup()
            noteGroup.title = "默认"
            noteGroup.bgColor = "#f4b46f"
            noteGroup.createDate = DateHelper.formatDate(Date())
            noteGroup.opType = BaseDBManager.BACKUP_OP_INIT
            noteGroup.rowVersion = 0
            val id = DataRepository.getInstance().insertNoteGroup(noteGroup)
            return NoteGroupInitResult(id!!)
        }
        return NoteGroupInitResult(groups[0].id!!)
    }

    private fun loadPage(): NotePageResult {
        // A blank keyword pages through all notes, and any other keyword pages through search
        // results with the same page size.
        var notes = if (searchKeyword.isBlank()) {
            DataRepository.getInstance().getNotesPage(pageIndex, pageSize)
        } else {
            DataRepository.getInstance().searchNotes(searchKeyword, pageIndex, pageSize)
        }
        var pageItems = ItemList()
        // Starts from the previous page's last key, so a page whose first note shares that day
        // begins without a header.
        var latestDate = lastCreateDate
        notes.forEach {
            // 如果note没有imgUrl，则检查是否有NoteItem，有的话给note加上imgUrl
            if (it.imgUrl.isNullOrEmpty()) {
                val noteItem = DataRepository.getInstance().getFirstNoteItem(it.id)
                if (noteItem != null) {
                    it.imgUrl = noteItem.content
                    DataRepository.getInstance().updateNote(it)
                }
            }

            // A header is added whenever the formatted key changes. For example, 20 notes spread
            // over 3 days give 23 items.
            var key = DateHelper.formatChineseDate(it.createDate, 5)
            if (key != latestDate) {
                pageItems.add(it.createDate)
                latestDate = key
            }
            pageItems.add(it)
        }
        return NotePageResult(notes!!, pageItems, latestDate)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadNotes() {
        // loadPage reads pageIndex and lastCreateDate when it runs, so callers reset them before
        // calling this.
        Observable.fromCallable { loadPage() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<NotePageResult> {
                override fun onSubscribe(d: Disposable) {
                    // A fresh first-page load drops any page still in flight from the old list.
                    if (pageIndex == 1) {
                        loadDisposable?.dispose()
                    }
                    loadDisposable = d
                    disposables!!.add(d)
                }

                override fun onNext(value: NotePageResult) {
                    // The result can arrive after the view is gone, and the views used below would
                    // be null then.
                    if (!isAdded || view == null) {
                        return
                    }
                    // A page shorter than pageSize marks the end. For example, 7 notes stop
                    // further loading, and 20 keep it on.
                    if (value.notes.size < pageSize) {
                        refreshLayout!!.setNoMoreData(true)
                    } else {
                        refreshLayout!!.setNoMoreData(false)
                    }

                    // lastCreateDate is cleared here, and the result's key then sets it two steps
                    // later.
                    if (pageIndex == 1) {
                        lastCreateDate = ""
                        items!!.clear()
                    }

                    // Taken before appending, so the range notify starts at the first new item.
                    val previousSize = items!!.size
                    items!!.addAll(value.pageItems)
                    lastCreateDate = value.lastCreateDate
                    if (pageIndex == 1) {
                        adapter!!.notifyDataSetChanged()
                    } else if (value.pageItems.isNotEmpty()) {
                        adapter!!.notifyItemRangeInserted(previousSize, value.pageItems.size)
                    }
                    // Advanced only after the items are in, so a failed page is fetched again on
                    // the next load-more.
                    pageIndex++
                    refreshLayout!!.finishLoadMore()
                    // Swaps the list for the empty tip when nothing is loaded, including an empty
                    // search result.
                    if (items!!.size == 0) {
                        emptyTipView!!.visibility = View.VISIBLE
                        refreshLayout!!.visibility = View.GONE
                    } else {
                        emptyTipView!!.visibility = View.GONE
                        refreshLayout!!.visibility = View.VISIBLE
                    }
                    // The anchor is checked before the pending note, so when the anchor is
                    // restored the pending id stays set for a later load.
                    if (restoreScrollAnchor()) {
                        return
                    }
                    // Keep loading pages until the anchor position is reachable
                    if (scrollAnchor != null) {
                        // More pages are fetched only while the last page was full, and otherwise
                        // the anchor is out of reach and is dropped.
                        if (value.notes.size >= pageSize) {
                            loadNotes()
                            return
                        }
                        scrollAnchor = null
                    }
                    // Tried only when no anchor scroll was posted in this round.
                    if (scrollToPendingNote()) {
                        return
                    }
                    // Keep loading pages until the pending note is found
                    if (pendingNoteId != null) {
                        // As with the anchor, a short page ends the search and the id is dropped.
                        if (value.notes.size >= pageSize) {
                            loadNotes()
                            return
                        }
                        pendingNoteId = null
                    }
                    // pageIndex 2 means the first page has just been shown. For example, 5 notes
                    // over 2 days give 7 items, which is at most 12, so the animation runs, while
                    // a first page of 20 notes skips it.
                    if (animateNextLayout && pageIndex == 2 && items!!.size <= LAYOUT_ANIMATION_THRESHOLD) {
                        animateNextLayout = false
                        recyclerView!!.scheduleLayoutAnimation()
                        return
                    }
                    // Any other first result also ends the chance to animate.
                    animateNextLayout = false
                }

                override fun onError(e: Throwable) {
                    if (!isAdded || view == null) {
                        return
                    }

                    refreshLayout!!.finishLoadMore(false)
                    e.printStackTrace()
                }

                override fun onComplete() {
                }
            })
    }

    fun loadGroupNotes() {
        // newInstance supplies an empty Bundle, so without the key groupId is -1 and the default
        // group is looked up.
        groupId = arguments?.getLong(EXTRA_GROUP_ID, -1) ?: -1
        if (groupId != -1L) {
            loadNotes()
            return
        }

        // The group lookup can insert into the database, so it runs on the io thread before the
        // first page is loaded.
        Observable.fromCallable { ensureDefaultGroup() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<NoteGroupInitResult> {
                override fun onSubscribe(d: Disposable) {
                    disposables!!.add(d)
                }

                override fun onNext(value: NoteGroupInitResult) {
                    if (!isAdded || view == null) {
                        return
                    }

                    groupId = value.groupId
                    loadNotes()
                }

                override fun onError(e: Throwable) {
                    if (!isAdded || view == null) {
                        return
                    }

                    e.printStackTrace()
                }

                override fun onComplete() {
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is passed for layout params only, and the view is not attached to it here.
        return LayoutInflater.from(context).inflate(R.layout.fragment_diary_note, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration stays active until the fragment itself is destroyed, not when only its view
        // is destroyed.
        EventBus.getDefault().unregister(this)
        disposables?.apply {
            if (!this.isDisposed)
                dispose()
        }
    }

    @Subscribe
    fun onEvent(noteSelectEvent: NoteSelectEvent?) {
        // A null event or event id leaves no pending note, and the reload still starts again from
        // page 1.
        pendingNoteId = noteSelectEvent?.noteId
        pageIndex = 1
        lastCreateDate = ""
        refreshLayout?.setNoMoreData(false)
        if (groupId != -1L) {
            loadNotes()
        }
    }

    fun search(keyword: String) {
        // The keyword is trimmed, so a keyword of only spaces goes back to the normal list.
        searchKeyword = keyword.trim()
        pendingNoteId = null
        pageIndex = 1
        lastCreateDate = ""
        refreshLayout?.setNoMoreData(false)
        loadNotes()
    }

    @Subscribe
    fun onEvent(eventAdd: NoteAddEvent) {
        // Only events of type 2 open the add screen, and this fragment ignores other types.
        if (eventAdd.type == 2) {
            AddNote2Activity.startActivity(requireContext())
        }
    }

    private data class NoteGroupInitResult(val groupId: Long)

    /**
     * notes is the raw page, used for its size to detect the last page, and pageItems is the same
     * page with headers added.
     */
    private data class NotePageResult(
        val notes: List<Note>,
        val pageItems: ItemList,
        val lastCreateDate: String
    )

    /**
     * topOffset is the item's top in pixels from the RecyclerView's top, and is passed back as the
     * scroll offset.
     */
    private data class ScrollAnchor(val adapterPosition: Int, val topOffset: Int)

    companion object {
        /**
         * Largest item count, headers included, for which the first page plays the layout
         * animation.
         */
        private const val LAYOUT_ANIMATION_THRESHOLD = 12
        const val EXTRA_GROUP_ID = "group_id"

        /**
         * Sets an empty arguments Bundle with no group id, so the fragment uses the default group.
         */
        fun newInstance(): DiaryNoteFragment {
            val fragment = DiaryNoteFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
