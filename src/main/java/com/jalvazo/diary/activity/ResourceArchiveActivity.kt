/*
 * Keeps password-protected archives of resources, using one RecyclerView in two modes. While
 * `opened` is null the list shows archive summaries. Once an archive is loaded it shows that
 * archive's header row followed by its items, and `openedPassword` is kept for every later write.
 * URIs passed in through the intent make a tapped archive take them instead of opening, and they
 * also show the create button. Every write (create, append, reorder, pin, rename, delete, preview
 * extraction) goes through runWithProgress. That runs the ResourceArchivePackage call on the IO
 * dispatcher and then, on success, shows the returned manifest or the list again.
 */
package com.jalvazo.diary.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.diary.R
import com.jalvazo.diary.archive.ResourceArchivePackage
import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveManifest
import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveSummary
import com.jalvazo.diary.archive.ResourceArchivePackage.CreateProgress
import com.miroto.utillibrary.view.SwipeItemLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The resource archives: lists them, opens one (asking its password) to show its items, and
 * saves the resources handed in by the sniffer into a new archive or into a tapped one.
 */
class ResourceArchiveActivity : AppCompatActivity() {

    /**
     * Set in onCreate before dragHelper is attached, so the drag callbacks that read it cannot
     * fire earlier.
     */
    private lateinit var adapter: ResourceArchiveDetailAdapter
    private lateinit var emptyView: TextView
    private lateinit var titleView: TextView
    private lateinit var createButton: View
    /**
     * Parsed from EXTRA_URIS. It is set back to empty only after a successful create or append,
     * which also switches the title back and hides the create button.
     */
    private var pendingUris: List<Uri> = emptyList()
    /**
     * Null means the archive list is shown. show() sets it and showArchives() clears it, and the
     * pin, rename, delete, reorder and preview paths return early while it is null.
     */
    private var opened: ArchiveManifest? = null
    /**
     * The password the open archive was loaded with, or "" for an unencrypted one. It is reused
     * unchanged for each rewrite, reorder and preview.
     */
    private var openedPassword = ""
    /**
     * Raised for each append. onArchiveProgress compares the id an append was started with against
     * this value, so reports of an earlier append are ignored.
     */
    private var operationId = 0L

    // Drags a file row to another place (after a long press); the drop saves the new order.
    private val dragHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        // A drag starts only when the adapter calls onStartDrag, which is bound to startDrag,
        // never through the helper's own long-press detection.
        override fun isLongPressDragEnabled() = false

        // Returns whatever moveItem returns, so the adapter decides whether a move between these
        // positions is allowed. In an open archive the header row sits at position 0.
        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder) =
            adapter.moveItem(from.bindingAdapterPosition, to.bindingAdapterPosition)

        // The swipe directions are 0, so this is never reached. Row sliding comes from
        // SwipeItemLayout instead.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        // Runs when a drag ends, whether it was dropped or cancelled.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val manifest = opened ?: return
            val items = adapter.getAllEntries()
            // Uses list equality, so a drag that ends in the original order writes nothing.
            if (items == manifest.items) return
            // The job returns the rewritten manifest, which show() then displays.
            runWithProgress("正在保存排序", { views ->
                ResourceArchivePackage.reorderResources(this@ResourceArchiveActivity, manifest, openedPassword, items, views::post)
            }) { show(it) }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource_archive)
        emptyView = findViewById(R.id.resource_archive_empty)
        titleView = findViewById(R.id.resource_archive_toolbar_title)
        // Pin toggles: an item with a pinIndex above 0 drops back to 0, and any other item takes
        // nextPin(). Delete keeps every other item. Both hand rewrite the whole remaining list,
        // and rewrite does nothing while no archive is open.
        adapter = ResourceArchiveDetailAdapter(
            onArchiveClick = ::onArchiveClick,
            onItemClick = ::preview,
            onItemPin = { item -> rewrite(opened?.items.orEmpty().map { if (it.id == item.id) it.copy(pinIndex = if (it.pinIndex > 0) 0 else nextPin()) else it }) },
            onItemEdit = ::renameItem,
            onItemDelete = { item -> rewrite(opened?.items.orEmpty().filter { it.id != item.id }) },
            onStartDrag = dragHelper::startDrag,
            onSelectionChanged = {}
        )
        findViewById<RecyclerView>(R.id.resource_archive_recycler).apply {
            layoutManager = LinearLayoutManager(this@ResourceArchiveActivity)
            adapter = this@ResourceArchiveActivity.adapter
            // Slides a file row open to show its pin, rename and delete actions.
            addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this@ResourceArchiveActivity))
            dragHelper.attachToRecyclerView(this)
        }
        // This screen has no action on a selection: rows are not selectable. A tap on a file opens
        // it, a long press drags it.
        adapter.setSelectionLocked(true)
        // Reorder and drag modes stay on for the life of the screen. The lock set just above keeps
        // rows unselectable.
        adapter.setReorderMode(true)
        adapter.setDragEnabled(true)
        createButton = findViewById(R.id.resource_archive_create)
        createButton.setOnClickListener { showCreateDialog() }
        // Inside an open archive, back returns to the list; only from the list does it finish the
        // activity.
        onBackPressedDispatcher.addCallback(this) {
            if (opened != null) showArchives() else finish()
        }
        // A missing extra gives an empty list, which is the plain browsing mode.
        pendingUris = intent.getStringArrayListExtra(EXTRA_URIS).orEmpty().map(Uri::parse)
        showArchives()
        // With resources waiting, the create dialog opens at once. Cancelling it leaves the list
        // in picking mode, where a tap on an archive appends to it.
        if (pendingUris.isNotEmpty()) showCreateDialog()
    }

    /**
     * Dropping `opened` and the password here is what sends the next archive tap to open or append
     * instead of back to the list.
     */
    private fun showArchives() {
        opened = null
        openedPassword = ""
        // With three resources waiting, for example, the title reads "选择归档（3 个资源待保存）".
        titleView.text = if (pendingUris.isEmpty()) "资源归档" else "选择归档（${pendingUris.size} 个资源待保存）"
        createButton.visibility = if (pendingUris.isEmpty()) View.GONE else View.VISIBLE
        // listArchives is called here on the main thread, not inside runWithProgress.
        val archives = ResourceArchivePackage.listArchives(this)
        emptyView.visibility = if (archives.isEmpty()) View.VISIBLE else View.GONE
        adapter.submitList(archives.map { ArchiveListState.ArchiveState(it) })
    }

    // With resources waiting, a tapped archive takes them; otherwise it opens. The header of an
    // open archive leads back to the list.
    private fun onArchiveClick(summary: ArchiveSummary) {
        // The first branch catches a tap on the header row of an open archive. Only in list mode
        // is a password asked for, and only for an encrypted summary.
        when {
            opened != null -> showArchives()
            summary.encrypted -> askPassword(summary) { password -> onArchiveClick(summary, password) }
            else -> onArchiveClick(summary, "")
        }
    }

    /**
     * Both the encrypted and the unencrypted routes end here with the password to use, "" when
     * none was asked for.
     */
    private fun onArchiveClick(summary: ArchiveSummary, password: String) {
        if (pendingUris.isNotEmpty()) appendPending(summary, password) else open(summary, password)
    }

    /**
     * Loading and extraction run on the IO dispatcher. Any exception from either step becomes a
     * toast with its message, and the screen stays as it was.
     */
    private fun open(summary: ArchiveSummary, password: String) {
        lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                runCatching {
                    val manifest = ResourceArchivePackage.loadManifest(summary.file, password)
                    manifest to ResourceArchivePackage.extractArchive(this@ResourceArchiveActivity, manifest, password)
                }
            }
            // openedPassword is set only on success, so a failed attempt leaves the previous state
            // alone.
            loaded.onSuccess { (manifest, thumbnails) ->
                openedPassword = password
                show(manifest)
                adapter.setThumbnails(thumbnails)
            }.onFailure { toast(it.message ?: "无法打开归档") }
        }
    }

    /**
     * The summary goes first as a header row, followed by the items in manifest order. The empty
     * view is hidden even for an archive with no items, because the header is still there.
     */
    private fun show(manifest: ArchiveManifest) {
        opened = manifest
        titleView.text = manifest.summary.name
        emptyView.visibility = View.GONE
        adapter.setSummary(manifest.summary)
        adapter.submitList(
            listOf(ArchiveListState.ArchiveState(manifest.summary)) + manifest.items.map { ArchiveListState.ItemState(it) }
        )
    }

    // Extracts the open archive into its preview folder (which clears its thumbnails: they are
    // taken out again) and hands the tapped file to a viewer.
    private fun preview(item: ArchiveEntry) {
        // The manifest and password are read once here, so the job works on the values from the
        // moment of the tap.
        val manifest = opened ?: return
        val password = openedPassword
        runWithProgress("正在解压", { views ->
            ResourceArchivePackage.buildPasswordArchive(this, manifest, password, views::post)
            ResourceArchivePackage.extractArchive(this, manifest, password)
        }) { thumbnails ->
            adapter.setThumbnails(thumbnails)
            // The file is looked up only after extraction has finished successfully.
            val file = ResourceArchivePackage.previewFileOf(this, manifest.summary, item)
            runCatching {
                // The authority has to match the FileProvider declared for this package, or
                // getUriForFile throws and the toast below is shown.
                val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
                startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(uri, item.mime.ifBlank { "*/*" })
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }.onFailure { toast("无法打开 ${item.name}") }
        }
    }

    /**
     * One above the highest pinIndex among the open items, so the newest pin ranks highest. Pins
     * of 0, 2 and 1 give 3, and an empty or closed archive gives 1.
     */
    private fun nextPin(): Int = (opened?.items.orEmpty().maxOfOrNull { it.pinIndex } ?: 0) + 1

    private fun renameItem(item: ArchiveEntry) {
        val input = EditText(this).apply { setText(item.name) }
        AlertDialog.Builder(this)
            .setTitle("重命名")
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // The name is trimmed, and a blank result leaves the archive unchanged.
                if (name.isNotEmpty()) rewrite(opened?.items.orEmpty().map { if (it.id == item.id) it.copy(name = name) else it })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // Writes the open archive back with the given items (the whole list to keep).
    private fun rewrite(items: List<ArchiveEntry>) {
        // Passing the full list means that deleting, pinning and renaming all use this same
        // append-and-rewrite call.
        val manifest = opened ?: return
        val password = openedPassword
        runWithProgress("正在保存归档", { views ->
            ResourceArchivePackage.appendItems(this, manifest, password, items, views::post)
        }) { show(it) }
    }

    /**
     * Cancel calls nothing. OK hands over the text as typed, even when it is empty.
     */
    private fun askPassword(summary: ArchiveSummary, onPassword: (String) -> Unit) {
        val view = layoutInflater.inflate(R.layout.dialog_resource_archive_password, null)
        val input = view.findViewById<EditText>(R.id.archive_password_input)
        AlertDialog.Builder(this)
            .setTitle(summary.name)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ -> onPassword(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showCreateDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_resource_archive_create, null)
        val name = view.findViewById<EditText>(R.id.archive_create_name)
        val encrypt = view.findViewById<CheckBox>(R.id.archive_create_encrypt)
        val passwordArea = view.findViewById<View>(R.id.archive_create_password_area)
        val password = view.findViewById<EditText>(R.id.archive_create_password)
        val mode = view.findViewById<RadioGroup>(R.id.archive_create_encrypt_mode)
        val thumbnails = view.findViewById<CheckBox>(R.id.archive_create_thumbnails)
        val cleanup = view.findViewById<CheckBox>(R.id.archive_create_cleanup)
        // A blank or missing EXTRA_NAME falls back to the default name.
        name.setText(intent.getStringExtra(EXTRA_NAME)?.takeIf { it.isNotBlank() } ?: "资源归档")
        // Only changes of the box toggle the password area; the layout sets its starting
        // visibility.
        encrypt.setOnCheckedChangeListener { _, checked -> passwordArea.visibility = if (checked) View.VISIBLE else View.GONE }
        AlertDialog.Builder(this)
            .setTitle("新建归档")
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val options = ResourceArchivePackage.CreateOptions(
                    name = name.text.toString(),
                    cleanupOriginals = cleanup.isChecked,
                    generateThumbnails = thumbnails.isChecked,
                    password = if (encrypt.isChecked) password.text.toString() else "",
                    encryptionMode = if (mode.checkedRadioButtonId == R.id.archive_create_encrypt_strengthened) {
                        ResourceArchivePackage.EncryptionMode.STRENGTHENED
                    } else {
                        ResourceArchivePackage.EncryptionMode.STANDARD
                    }
                )
                // The URIs are captured before the job starts. If the job fails, pendingUris keeps
                // them so another archive or a new create can take them.
                val uris = pendingUris
                runWithProgress("正在归档", { views ->
                    ResourceArchivePackage.createArchive(this, options, uris, views::post)
                }) { result ->
                    pendingUris = emptyList()
                    toast("已归档 ${result.summary.itemCount} 个资源")
                    showArchives()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The manifest is loaded again from the file with the entered password instead of being taken
     * from `opened`, because in picking mode no archive is open.
     */
    private fun appendPending(summary: ArchiveSummary, password: String) {
        val uris = pendingUris
        // These two refs and the id are the values that onArchiveProgress checks, handed over
        // through ArchiveResultCallback.
        val stateRef = Ref.ObjectRef<ProgressViews>()
        // Starts as true and turns false in the completion block, so progress that arrives after
        // completion is dropped.
        val readyToWrite = Ref.BooleanRef().apply { element = true }
        // Pre-increment: the first append gets id 1, and every later append makes the ids of older
        // ones stale.
        val id = ++operationId
        runWithProgress("正在添加", { views ->
            stateRef.element = views
            val manifest = ResourceArchivePackage.loadManifest(summary.file, password)
            ResourceArchivePackage.appendToArchive(
                this, manifest, password, uris,
                generateThumbnails = true,
                cleanupOriginals = true,
                onProgress = ArchiveResultCallback(this, stateRef, id, readyToWrite, uris, summary)
            )
        }) { result ->
            readyToWrite.element = false
            pendingUris = emptyList()
            toast("已添加 ${uris.size} 个资源到 ${result.manifest.summary.name}")
            showArchives()
        }
    }

    // Runs an archive job off the main thread behind a progress dialog; a failure shows its message.
    private fun <T> runWithProgress(title: String, work: (ProgressViews) -> T, done: (T) -> Unit) {
        val view = layoutInflater.inflate(R.layout.dialog_resource_archive_progress, null)
        // The dialog is not cancelable, so it stays up until the job returns, whatever the
        // outcome.
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(false).show()
        val views = ProgressViews(
            view.findViewById(R.id.archive_progress_title),
            view.findViewById(R.id.archive_progress_bar),
            view.findViewById(R.id.archive_progress_count),
            view.findViewById(R.id.archive_progress_current)
        )
        views.title.text = title
        lifecycleScope.launch {
            // Any exception thrown by work is captured here instead of escaping the coroutine.
            val result = withContext(Dispatchers.IO) { runCatching { work(views) } }
            // The dialog is dismissed before done runs, so done can open another dialog or rebuild
            // the list.
            dialog.dismiss()
            result.onSuccess(done).onFailure { toast(it.message ?: "操作失败") }
        }
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /**
     * work receives this on the IO thread; the views are written only through post or on the UI
     * thread.
     */
    class ProgressViews(
        val title: TextView,
        private val bar: ProgressBar,
        private val count: TextView,
        private val current: TextView
    ) {
        /** Shows a report from the job's thread. */
        fun post(progress: CreateProgress) {
            // The view's post queues the update onto the UI thread.
            bar.post { show(progress) }
        }

        fun show(progress: CreateProgress) {
            // The multiply comes before the divide: 25 of 100 bytes gives 25, and 1 of 3 gives 33.
            // A totalBytes of 0 gives 0 instead of a division by zero.
            bar.progress = if (progress.totalBytes > 0) (progress.processedBytes * 100 / progress.totalBytes).toInt() else 0
            count.text = "${progress.completedFiles}/${progress.totalFiles}"
            current.text = progress.currentFileName
        }
    }

    companion object {
        const val EXTRA_URIS = "uris"
        const val EXTRA_NAME = "name"

        /**
         * Shows an append's progress in its dialog. Reports of an older operation, or arriving
         * after the append finished, are dropped.
         */
        fun onArchiveProgress(
            activity: ResourceArchiveActivity,
            stateRef: Ref.ObjectRef<*>,
            operationId: Long,
            readyToWrite: Ref.BooleanRef,
            uris: List<*>,
            archive: ArchiveSummary,
            progress: CreateProgress
        ) {
            // Reports may come from any thread; every check and every write happens on the UI
            // thread.
            activity.runOnUiThread {
                val views = stateRef.element as? ProgressViews ?: return@runOnUiThread
                // Stops drawing once the append has completed or a newer append has started.
                if (!readyToWrite.element || operationId != activity.operationId) return@runOnUiThread
                views.title.text = "正在添加 ${uris.size} 个资源到 ${archive.name}"
                views.show(progress)
            }
        }
    }
}
