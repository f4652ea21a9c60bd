/*
 * Lists the resources in the sniffer store, lets the user filter them by kind chip and file
 * format, sort them, select some, and download the selection into the cache before opening the
 * archive screen with it. onCreate wires the toolbar, adapter, chips and button, takes one
 * snapshot of the store and calls refresh, which rebuilds shownResources from orderedResources
 * each time a filter or the sort changes. The adapter owns the selection and reports changes
 * through onSelectionChanged. Downloads run in lifecycleScope: fetch and open do blocking I/O on
 * Dispatchers.IO, and the FileProvider URIs are built back on the main thread.
 */
package com.jalvazo.diary.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.ResourceKind
import com.jalvazo.diary.activity.sniffer.SnifferAppearance
import com.jalvazo.diary.activity.sniffer.SnifferGridSpacingDecoration
import com.jalvazo.diary.activity.sniffer.SnifferResource
import com.jalvazo.diary.activity.sniffer.SnifferResourceStore
import com.jalvazo.diary.activity.sniffer.ViewMode
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The resources the sniffer found on the page: filtered by kind and format, sorted, selected, and
 * the selection fetched and handed to the archive screen.
 */
class SnifferResourceListActivity : AppCompatActivity() {

    /** The resources in the order the page gave them, the tie-breaker of every sort. */
    var orderedResources: List<SnifferResource> = emptyList()
        private set
    /** What the list shows now, after filter and sort. */
    var shownResources: List<SnifferResource> = emptyList()
        private set

    private lateinit var adapter: SnifferResourceListAdapter
    private lateinit var recycler: RecyclerView
    private lateinit var downloadButton: Button
    private lateinit var toolbar: Toolbar
    private var kindFilter: ResourceKind? = null
    private var formatFilter: String? = null
    private var sortMode = 0
    /**
     * Lazy, so the density is read only after the activity has a context, and one instance, so
     * setViewMode can remove exactly what it added; 8 dp at density 2.75 gives 22 px.
     */
    private val gridDecoration by lazy { SnifferGridSpacingDecoration(GRID_SPAN_COUNT, (8 * resources.displayMetrics.density).toInt()) }

    /**
     * The position in this list is the value kept in sortMode and the checked item of the sort
     * dialog, so the order of the entries matters.
     */
    private val sortModes: List<Pair<String, Comparator<SnifferResource>>> by lazy {
        listOf(
            "页面顺序" to ThenByOrderComparator(ByScoreComparator(), this),
            "从大到小" to ThenByOrderComparator(BySizeDescendingComparator(), this),
            "从小到大" to ThenByOrderComparator(ByPositiveSizeComparator(), this),
            "按类型" to ThenByTitleComparator(ByStatusComparator(), this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sniffer_resource_list)
        toolbar = findViewById(R.id.sniffer_list_toolbar)
        recycler = findViewById(R.id.sniffer_list_recycler)
        downloadButton = findViewById(R.id.sniffer_list_download)
        val palette = SnifferAppearance.getPalette(this)
        findViewById<View>(R.id.sniffer_list_root).setBackgroundColor(palette.background)
        findViewById<View>(R.id.sniffer_list_toolbar_container).setBackgroundColor(palette.barBackground)
        toolbar.setTitleTextColor(palette.barContent)
        toolbar.inflateMenu(R.menu.sniffer_list_menu)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sniffer_menu_sort -> showSortDialog()
                R.id.sniffer_menu_format_filter -> showFormatDialog()
                // Selects every shown item while fewer than all are selected, otherwise clears the
                // selection: 3 of 5 selected selects all, 5 of 5 clears.
                R.id.sniffer_menu_toggle_all -> adapter.selectAll(adapter.selectedItems.size < shownResources.size)
                // Steps to the next ViewMode and wraps around: GRID has ordinal 2, and (2 + 1) % 3
                // gives TEXT.
                R.id.sniffer_menu_cycle_mode -> setViewMode(ViewMode.values()[(adapter.displayMode.ordinal + 1) % ViewMode.values().size])
                R.id.sniffer_menu_interaction_mode -> adapter.selectionMode = !adapter.selectionMode
            }
            true
        }

        // Row taps open the address with ACTION_VIEW; runCatching turns any failure, such as no
        // app able to handle the address, into a toast.
        adapter = SnifferResourceListAdapter(::onSelectionChanged) { _, resource ->
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resource.url))) }
                .onFailure { Toast.makeText(this, R.string.sniffer_browser_open_failed, Toast.LENGTH_SHORT).show() }
        }
        // The adapter must exist before setViewMode, which writes adapter.displayMode; the
        // lateinit field would throw otherwise.
        recycler.adapter = adapter
        setViewMode(ViewMode.LIST)

        // Only the first checked chip counts; when none is checked, or the id is not one of these,
        // the kind filter is cleared.
        findViewById<ChipGroup>(R.id.sniffer_list_chip_group).setOnCheckedStateChangeListener { _, ids ->
            kindFilter = when (ids.firstOrNull()) {
                R.id.sniffer_chip_image -> ResourceKind.IMAGE
                R.id.sniffer_chip_video -> ResourceKind.VIDEO
                R.id.sniffer_chip_audio -> ResourceKind.AUDIO
                R.id.sniffer_chip_article -> ResourceKind.ARTICLE
                else -> null
            }
            refresh()
        }
        downloadButton.setOnClickListener { downloadSelected() }

        // The list is read once here; later changes to the store do not show until the activity is
        // created again.
        orderedResources = SnifferResourceStore.snapshot()
        refresh()
    }

    /** The secondary sort key: the resource's title, else the last part of its address. */
    fun sortKeyOf(resource: SnifferResource): String? =
        resource.displayTitle.ifBlank { null } ?: Uri.parse(resource.url).lastPathSegment

    /**
     * mode indexes sortModes; a value outside 0..3 makes refresh throw.
     */
    fun applySort(mode: Int) {
        sortMode = mode
        refresh()
    }

    /**
     * A null filter lets every resource through. sortedWith is stable, so resources the comparator
     * finds equal keep the page order of orderedResources.
     */
    private fun refresh() {
        shownResources = orderedResources
            .filter { kindFilter == null || it.kind == kindFilter }
            .filter { formatFilter == null || formatOf(it) == formatFilter }
            .sortedWith(sortModes[sortMode].second)
        adapter.submitList(shownResources)
    }

    private fun onSelectionChanged() {
        val count = adapter.selectedItems.size
        // The title shows how many resources are listed after filtering; the button shows the
        // plain label at zero and the count otherwise.
        toolbar.title = getString(R.string.sniffer_list_title_count, shownResources.size)
        downloadButton.text = if (count == 0) getString(R.string.sniffer_download_selected) else getString(R.string.sniffer_download_count, count)
    }

    private fun setViewMode(mode: ViewMode) {
        adapter.displayMode = mode
        // Removing first means switching to GRID again never adds the decoration twice, and
        // leaving GRID drops it.
        recycler.removeItemDecoration(gridDecoration)
        if (mode == ViewMode.GRID) {
            recycler.layoutManager = GridLayoutManager(this, GRID_SPAN_COUNT)
            recycler.addItemDecoration(gridDecoration)
        } else {
            recycler.layoutManager = LinearLayoutManager(this)
        }
    }

    private fun showSortDialog() {
        AlertDialog.Builder(this)
            .setSingleChoiceItems(sortModes.map { it.first }.toTypedArray(), sortMode) { dialog, which ->
                applySort(which)
                dialog.dismiss()
            }
            .show()
    }

    // The formats on the page, common ones first, the rest by name.
    private fun showFormatDialog() {
        val formats = orderedResources.mapNotNull(::formatOf).distinct()
            .sortedWith(ThenByNameComparator(IndexInListComparator(COMMON_FORMATS)))
        val labels = listOf(getString(R.string.sniffer_filter_all)) + formats
        AlertDialog.Builder(this)
            .setSingleChoiceItems(labels.toTypedArray(), formats.indexOf(formatFilter) + 1) { dialog, which ->
                formatFilter = formats.getOrNull(which - 1)
                refresh()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Uses the lower-cased extension of the last path segment, e.g. ".../Photo.JPG" gives "jpg";
     * with no dot it falls back to the content type, so "image/png; charset=x" gives "png". Null
     * when neither yields text.
     */
    private fun formatOf(resource: SnifferResource): String? =
        Uri.parse(resource.url).lastPathSegment?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.isNotEmpty() }
            ?: resource.contentType?.substringAfter('/')?.substringBefore(';')?.trim()?.takeIf { it.isNotEmpty() }

    // Fetches the selected resources into the cache and opens the archive screen with the copies,
    // so archiving with clean-up removes only these copies. They go through the file provider,
    // which tells the archive their types.
    private fun downloadSelected() {
        // Read on the main thread before the coroutine starts, so later selection changes do not
        // affect this download.
        val selected = adapter.selectedItems
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.sniffer_nothing_selected, Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(this, R.string.sniffer_download_started, Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            // Each resource is fetched on its own; one that fails becomes null and is dropped, so
            // the archive opens with whatever succeeded.
            val files = withContext(Dispatchers.IO) { selected.mapNotNull { runCatching { fetch(it) }.getOrNull() } }
            if (files.isEmpty()) {
                Toast.makeText(this@SnifferResourceListActivity, R.string.sniffer_browser_open_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // getUriForFile needs a provider declared with this authority whose paths cover the
            // cache folder, and it throws IllegalArgumentException if the file is not covered.
            val uris = files.map { FileProvider.getUriForFile(this@SnifferResourceListActivity, "$packageName.fileProvider", it).toString() }
            startActivity(
                Intent(this@SnifferResourceListActivity, ResourceArchiveActivity::class.java)
                    .putStringArrayListExtra(ResourceArchiveActivity.EXTRA_URIS, ArrayList(uris))
                    .putExtra(ResourceArchiveActivity.EXTRA_NAME, intent.getStringExtra(ResourceSnifferActivity.EXTRA_TITLE))
            )
        }
    }

    /**
     * Blocking; called only from the IO dispatcher in downloadSelected.
     */
    private fun fetch(resource: SnifferResource): File {
        val dir = File(cacheDir, "sniffer_downloads").apply { mkdirs() }
        // Replaces characters that file names cannot hold with "_"; an address with no path
        // segment is saved as "resource".
        val name = (Uri.parse(resource.url).lastPathSegment ?: "resource").replace(Regex("[\\\\/:*?\"<>|]"), "_")
        var target = File(dir, name)
        var copy = 1
        // Keeps earlier downloads: if "a.jpg" exists the copy becomes "1_a.jpg", then "2_a.jpg".
        while (target.exists()) target = File(dir, "${copy++}_$name")
        try {
            // use closes both streams even when the copy throws.
            open(resource.url).use { input -> target.outputStream().use { input.copyTo(it) } }
        } catch (e: IOException) {
            // A partly written file is deleted so it is never handed on, then the error is
            // rethrown for downloadSelected's runCatching.
            target.delete()
            throw e
        }
        return target
    }

    /**
     * Addresses that are not http or https (matched ignoring case), such as content: ones, are
     * read through the content resolver.
     */
    private fun open(url: String): InputStream {
        if (!url.startsWith("http://", true) && !url.startsWith("https://", true)) {
            return contentResolver.openInputStream(Uri.parse(url)) ?: throw IOException("cannot open $url")
        }
        // execute blocks until the headers arrive, bounded by the client's timeouts.
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            // The failed response is closed to release its connection before throwing.
            response.close()
            throw IOException("HTTP ${response.code} for $url")
        }
        // The caller's use closes this stream, which closes the response body.
        return response.body!!.byteStream()
    }

    companion object {
        /**
         * Used by both the grid layout manager and the spacing decoration, so their columns agree.
         */
        private const val GRID_SPAN_COUNT = 3
        private val COMMON_FORMATS = listOf("jpg", "jpeg", "png", "gif", "webp", "mp4", "m3u8", "mp3", "m4a")
        /**
         * One client shared by all instances, with a 15 s connect and 30 s read timeout.
         */
        private val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }
}
