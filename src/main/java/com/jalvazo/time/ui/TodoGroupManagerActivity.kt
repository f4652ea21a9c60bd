package com.jalvazo.time.ui

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.amulyakhare.textdrawable.TextDrawable
import com.drakeet.multitype.MultiTypeAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.provider.CompleteTodoGroupProvider
import com.jalvazo.time.provider.DividerItemDecoration
import com.jalvazo.time.utils.DensityUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.util.ItemList
import com.miroto.utillibrary.view.SwipeItemLayout
import com.miroto.utillibrary.widget.TopToolBar

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import event.ListClosedEvent
import event.RefreshEvent2

/**
 * 已完成清单管理, 主要是针对已经完成的清单进行管理
 */
class TodoGroupManagerActivity : BaseFragmentActivity() {

    /**
     * Created in onCreate before any load starts, because each observer adds its Disposable here
     * in onSubscribe and would throw on the !! if this were still null.
     */
    private var disposables: CompositeDisposable? = null
    private var loaded: Boolean = false

    /**
     * Backing list shared with the adapter; loading, activation and removal all mutate this one
     * instance.
     */
    private var groupList: ItemList? = null

    private var layoutManager: LinearLayoutManager? = null
    private var textDrawable: TextDrawable? = null

    /**
     * onDeleteClick and activateGroup assign this before the work that reads it, and removeGroupAt
     * reads it without a null check.
     */
    private var selectedGroup: MemoTodoGroup? = null
    private var adapter: MultiTypeAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var itemBinder: CompleteTodoGroupProvider? = null
    private var emptyTipView: TextView? = null
    /**
     * A new popup replaces this one on every activateGroup call; it is dismissed on completion or
     * on error.
     */
    var loadingPopup: LoadingPopupView? = null

    @SuppressLint("NotifyDataSetChanged")
    private fun removeGroupAt(position: Int) {
        DataRepository.getInstance().deleteTodoGroup(selectedGroup)
        DataRepository.getInstance().deleteTodosByGroupId(selectedGroup!!.id)
        groupList!!.removeAt(position)
        adapter!!.notifyDataSetChanged()
        updateEmptyView()

        EventBus.getDefault().post(ListClosedEvent())
        EventBus.getDefault().post(RefreshEvent2(1))
    }
    /**
     * Resolved with findViewById on every read instead of being cached.
     */
    private val topToolBar: TopToolBar get() = findViewById(R.id.top_tool_bar)

    private fun setupToolBar() {
        // Copies the activity title, so this must run after setTitle in onCreate.
        topToolBar.setTitle(title.toString())
        // The left button closes the screen; the right button has no action.
        topToolBar.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onRightClick(view: View) {
            }
        })
    }

    /**
     * Builds a fresh ItemList off the main thread. The shared groupList is then cleared and
     * refilled in place so the adapter sees the new rows. An empty result leaves the list at size
     * 0 and shows the empty tip.
     */
    private fun loadGroups() {
        Observable.create<ItemList> { emitter ->
            val data = ItemList()
            data.addAll(DataRepository.getInstance().openTodoGroups)
            emitter.onNext(data)
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ItemList> {
                override fun onSubscribe(d: Disposable) {
                    disposables!!.add(d)
                }

                override fun onNext(t: ItemList) {
                    Log.e("TODO", "ok")
                    groupList!!.clear()
                    groupList!!.addAll(t)
                    adapter!!.notifyDataSetChanged()
                    updateEmptyView()
                }

                // A failed load is only printed; the list keeps whatever it showed before.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Shows a loading popup, then on an io thread sets the group's status to 0, saves it and
     * reschedules its reminders by id. The UI changes happen only in onComplete on the main
     * thread.
     */
    private fun activateGroup(position: Int, item: MemoTodoGroup) {
        loadingPopup = XPopup.Builder(this).asLoading("激活中...")
        loadingPopup?.show()
        selectedGroup = item
        Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                selectedGroup!!.status = 0
                DataRepository.getInstance().updateTodoGroup(selectedGroup)
                DataRepository.getInstance().rescheduleGroupReminders(selectedGroup!!.id)

                emitter.onNext(true)
                emitter.onComplete()
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    disposables!!.add(d)
                }

                // The emitted value is ignored; the row removal waits for onComplete, which
                // follows onNext.
                override fun onNext(t: Boolean) {
                }

                // On failure only the popup closes, and the row stays in the list.
                override fun onError(e: Throwable) {
                    logError(e)
                    loadingPopup?.dismiss()
                }

                override fun onComplete() {
                    // Removes by the position captured when the row was tapped, before the
                    // background work started.
                    groupList!!.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                    updateEmptyView()

                    EventBus.getDefault().post(ListClosedEvent())

                    showText("激活成功")
                    loadingPopup?.dismiss()
                }
            })
    }

    /**
     * Confirming asks for calendar permissions, and only the granted callback deletes. The denied
     * callback is empty, so refusing leaves the data and the list unchanged. The font is applied
     * to the dialog's view before the title and buttons are set.
     */
    fun showDeleteDialog(position: Int) {
        val font: Typeface = FontUtils.getTypeface(this)
        MaterialDialog(this)
            .apply { FontUtils.applyTypeface(this.view, font) }
            .title(text = "删除")
            .message(text = "确定要删除该清单？")
            .positiveButton(text = "确定") {
                PermissionController(this)
                    .requestPermissionGroup(
                        "为了设置日历的待办，我们",
                        newArrayMap(
                            Pair(android.Manifest.permission.WRITE_CALENDAR, "写日历"),
                            Pair(android.Manifest.permission.READ_CALENDAR, "读日历")
                        ),
                        {
                            removeGroupAt(position)
                        }
                    ) {

                    }
            }
            .negativeButton(
                text = "取消"
            ).show()
    }

    /**
     * Example: deleting the only remaining group brings the size from 1 to 0, so the tip becomes
     * VISIBLE; any non-empty list hides it with GONE.
     */
    private fun updateEmptyView() {
        if (groupList!!.size == 0) {
            emptyTipView!!.visibility = View.VISIBLE
        } else {
            emptyTipView!!.visibility = View.GONE
        }
    }

    /**
     * Order matters here: disposables exists before any subscription, the adapter has its binder
     * and items before it is attached, and loadGroups starts only after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables = CompositeDisposable()
        setContentView(R.layout.activity_todo_main)
        setTitle("已完成清单")

        emptyTipView = findViewById<View>(R.id.tv_empty_tip) as TextView
        recyclerView = findViewById<View>(R.id.rv_todo_record) as RecyclerView
        refreshLayout = findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout

        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
        // Adds a divider 0.5 dp thick, converted to pixels for this device, in the light divider
        // color.
        recyclerView!!.addItemDecoration(
            DividerItemDecoration(
                this,
                0,
                DensityUtils.dpToPx(this, 0.5f),
                ContextCompat.getColor(this, R.color.light_divider_color)
            )
        )
        // Lets rows open by swiping so their action buttons can be reached.
        recyclerView!!.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))
        groupList = ItemList()


        adapter = MultiTypeAdapter()
        itemBinder = CompleteTodoGroupProvider(this)
        // The binder must be registered for MemoTodoGroup before items are shown, or the adapter
        // has no way to bind those rows.
        adapter!!.register(MemoTodoGroup::class.java, itemBinder!!)
        itemBinder!!.setOnItemActionListener(object : CompleteTodoGroupProvider.OnTodoGroupActionListener {
            // Reactivation runs only once both calendar permissions have been granted.
            override fun onCompleteClick(position: Int, item: MemoTodoGroup) {

                PermissionController(this@TodoGroupManagerActivity)
                    .requestPermissionGroup(
                        "为了设置日历的待办，我们",
                        newArrayMap(
                            Pair(android.Manifest.permission.WRITE_CALENDAR, "写日历"),
                            Pair(android.Manifest.permission.READ_CALENDAR, "读日历")
                        ),
                        {
                            activateGroup(position, item)
                        }
                    ) {

                    }

            }

            // Stores the item first, because removeGroupAt deletes whatever selectedGroup holds at
            // confirmation time.
            override fun onDeleteClick(position: Int, item: MemoTodoGroup) {

                selectedGroup = item
                showDeleteDialog(position)
            }

            override fun onItemClick(position: Int, item: MemoTodoGroup) {

            }

        })
        // The adapter holds this same list object, so loading and removal must change it in place
        // rather than assign a new ItemList.
        adapter!!.items = groupList!!

        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
        loadGroups()

        setupToolBar()
    }
    /**
     * Disposing stops pending load or activation callbacks from touching views once the activity
     * has been destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (disposables != null) {
            if (!disposables!!.isDisposed) {
                disposables!!.dispose()
            }
        }
    }
}
