/*
 * Runs a WebView browser and gathers the media links of the page on screen into
 * SnifferResourceStore. Each page start clears the store, resets the per-page order counter and
 * raises a generation counter. Links then come in from three places: every network request the
 * page makes, the page's full HTML handed back through the JavaScript bridge once loading
 * finishes, and background probes on a single-thread executor. The probes fill in size and type,
 * and they drop their results once the generation has moved on. With no URL to show, a start grid
 * of open/paste tiles, bookmarks and recent pages takes the WebView's place. Window sessions are
 * kept in SnifferWindowSessionStore and saved on page finish, on pause and before the window list
 * opens, and a paged "more" sheet holds the other actions.
 */
package com.jalvazo.diary.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.LinkProbe
import com.jalvazo.diary.activity.sniffer.MemoColorDialog
import com.jalvazo.diary.activity.sniffer.RecentUrlStore
import com.jalvazo.diary.activity.sniffer.ResourceKind
import com.jalvazo.diary.activity.sniffer.ResourceTypeResolver
import com.jalvazo.diary.activity.sniffer.SnifferAppearance
import com.jalvazo.diary.activity.sniffer.SnifferBookmarks
import com.jalvazo.diary.activity.sniffer.SnifferGridSpacingDecoration
import com.jalvazo.diary.activity.sniffer.SnifferJavascriptBridge
import com.jalvazo.diary.activity.sniffer.SnifferResource
import com.jalvazo.diary.activity.sniffer.SnifferResourceStore
import com.jalvazo.diary.activity.sniffer.SnifferWindowSessionStore
import com.jalvazo.diary.activity.sniffer.UrlExtractor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.jsoup.Jsoup

/**
 * The resource sniffer: a browser whose pages are scanned for image, video and audio links. The
 * links go into SnifferResourceStore, which the resource list screen shows and saves from.
 */
class ResourceSnifferActivity : AppCompatActivity() {

    /** One action of the "more" sheet. */
    class ResourceEntry(@DrawableRes val icon: Int, val label: String, val action: () -> Unit)

    /** A section of the "more" sheet: sections sort by key, then in the order they are declared. */
    class ResourceGroup(val key: Int, val index: Int, val entries: List<ResourceEntry>)

    private lateinit var webView: WebView
    private lateinit var startList: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var progressBar: ProgressBar
    private lateinit var countView: TextView
    private lateinit var windowCountView: TextView
    /**
     * Null while the start page is shown. Set by openUrl and onPageStarted. Saving a session,
     * sharing, copying and bookmarking all need it.
     */
    private var currentUrl: String? = null
    /**
     * The in-memory copy of the saved windows and the active id. saveSession replaces it as a
     * whole and persists it.
     */
    private var sessions = SnifferWindowSessionStore.State()
    /**
     * Gives each link seen on the page its position, reset to 0 on each page start. It is atomic
     * because addLink runs both on the WebView's request thread and on the main thread.
     */
    private val pageOrder = AtomicInteger()
    // Raised on each page start, so probe results of an earlier page are dropped.
    private val pageGeneration = AtomicInteger()
    /**
     * One thread, so probes run one at a time in the order submitted. shutdownNow in onDestroy
     * discards those still waiting.
     */
    private val probeExecutor = Executors.newSingleThreadExecutor()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource_sniffer)
        toolbar = findViewById(R.id.sniffer_toolbar)
        progressBar = findViewById(R.id.sniffer_progress)
        webView = findViewById(R.id.sniffer_webview)
        startList = findViewById(R.id.sniffer_start_recycler)
        countView = findViewById(R.id.sniffer_bottom_resource_count)
        windowCountView = findViewById(R.id.sniffer_bottom_window_count)
        toolbar.setTitle(R.string.sniffer_title)
        // A toolbar tap opens the address dialog prefilled with the current URL.
        toolbar.setOnClickListener { showOpenDialog(SnifferTextSupplier(currentUrl.orEmpty())) }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        // The zoom saved by applyZoomPercent is restored here, defaulting to 100 when none is
        // stored.
        webView.settings.textZoom = zoomPrefs().getInt(KEY_TEXT_ZOOM, 100)
        // Methods added through addJavascriptInterface are called off the main thread, so the
        // callback moves to the UI thread first. Links are resolved against currentUrl as it
        // stands when that runs.
        webView.addJavascriptInterface(
            SnifferJavascriptBridge({ html -> runOnUiThread { currentUrl?.let { collectLinks(html, it) } } }),
            BRIDGE_NAME
        )
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: android.graphics.Bitmap?) {
                // The generation is raised before the store is cleared, so probes started for the
                // previous page see a changed generation and drop their results.
                currentUrl = url
                pageGeneration.incrementAndGet()
                pageOrder.set(0)
                SnifferResourceStore.clear()
                updateCount()
                progressBar.visibility = View.VISIBLE
                // Every started URL, redirects included, is recorded as a recent page.
                RecentUrlStore.touch(this@ResourceSnifferActivity, url)
            }

            // Every request the page makes passes here (off the main thread): media loaded by
            // scripts are caught even when no tag names them.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // probeUnknown is false, so sub-requests whose URL alone does not reveal a kind
                // are not probed, which avoids one probe per script or stylesheet. The count is
                // refreshed only when a new entry was added.
                if (addLink(request.url.toString(), "", probeUnknown = false)) runOnUiThread { updateCount() }
                // Returning null lets the WebView load the request itself.
                return null
            }

            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                // The scan script reaches collectLinks through the bridge once the page has
                // finished loading.
                view.evaluateJavascript(SCAN_SCRIPT, null)
                // Each finished page is saved to the active window.
                saveSession()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A blank title leaves the previous toolbar title in place.
                if (title.isNullOrBlank()) return
                toolbar.title = title
                view.url?.let { RecentUrlStore.updateTitle(this@ResourceSnifferActivity, it, title) }
            }
        }

        // On the start page the WebView is hidden, so back does nothing there.
        findViewById<View>(R.id.sniffer_bottom_back).setOnClickListener { if (webView.visibility == View.VISIBLE && webView.canGoBack()) webView.goBack() }
        findViewById<View>(R.id.sniffer_bottom_forward).setOnClickListener { if (webView.canGoForward()) webView.goForward() }
        findViewById<View>(R.id.sniffer_bottom_count_chip).setOnClickListener {
            // Opens the list of the store's resources, passing the page title along.
            startActivity(Intent(this, SnifferResourceListActivity::class.java).putExtra(EXTRA_TITLE, webView.title))
        }
        findViewById<View>(R.id.sniffer_bottom_window_chip).setOnClickListener { showWindows() }
        findViewById<View>(R.id.sniffer_bottom_more).setOnClickListener { showMoreSheet() }
        onBackPressedDispatcher.addCallback(this) {
            // Back moves through the WebView history first. On the start page, or with no history
            // left, it leaves the activity.
            if (webView.visibility == View.VISIBLE && webView.canGoBack()) webView.goBack() else finish()
        }
        applyAppearance()

        sessions = SnifferWindowSessionStore.loadState(this)
        windowCountView.text = sessions.sessions.size.toString()
        // An EXTRA_URL from the intent wins. Otherwise the active saved window's URL is used
        // unless blank, and with neither the start page is shown.
        val url = intent.getStringExtra(EXTRA_URL)
            ?: sessions.sessions.firstOrNull { it.id == sessions.activeId }?.url?.takeIf { it.isNotBlank() }
        if (url == null) showStartPage() else openUrl(url)
    }

    override fun onPause() {
        super.onPause()
        saveSession()
    }

    override fun onDestroy() {
        // Probes waiting in the queue are discarded before the WebView they report to is
        // destroyed.
        probeExecutor.shutdownNow()
        webView.destroy()
        super.onDestroy()
    }

    private fun openUrl(url: String) {
        // currentUrl is set before loading, so a bridge callback or a session save in between
        // already sees the new address.
        currentUrl = url
        startList.visibility = View.GONE
        webView.visibility = View.VISIBLE
        webView.loadUrl(url)
    }

    /**
     * Adds the resource links of a page's HTML to the store: the sources of media tags and the
     * links, resolved against the page, then any other http(s) URL in the text (script data,
     * inline JSON). Returns how many were new.
     */
    fun collectLinks(html: String, pageUrl: String): Int {
        // Insertion order keeps discovery order, and putIfAbsent keeps the first title and media
        // flag per URL. An img with alt "cat" followed by a link to the same address keeps ("cat",
        // true).
        val found = LinkedHashMap<String, Pair<String, Boolean>>()
        // Passing pageUrl as the base URI is what lets absUrl turn relative addresses into
        // absolute ones.
        Jsoup.parse(html, pageUrl).select("img[src], video[src], video[poster], audio[src], source[src], embed[src], a[href]")
            .forEach { element ->
                val title = element.attr("alt").ifBlank { element.attr("title") }.ifBlank { element.text() }
                // A media tag's source may hide its type behind a query; a link to a page may not.
                val isMedia = element.tagName() != "a"
                // All three attributes are tried on every element. absUrl gives "" for one that is
                // missing, so only those present are recorded.
                for (attribute in listOf("src", "poster", "href")) {
                    val url = element.absUrl(attribute)
                    if (url.isNotEmpty()) found.putIfAbsent(url, title to isMedia)
                }
            }
        // URLs found in the raw text get no title and are treated as non-media, so those of
        // unknown kind are not probed.
        UrlExtractor.extractUrls(html).forEach { found.putIfAbsent(it, "" to false) }
        // Counts only new store entries. An unknown media source that is sent to a probe counts as
        // false here, even if the probe adds it later.
        val added = found.count { (url, info) -> addLink(url, info.first, info.second) }
        updateCount()
        return added
    }

    // Keeps links whose address tells their kind; an http(s) link is then probed for its size and
    // type, and a media source of unknown kind is kept if the probe finds one.
    private fun addLink(url: String, title: String, probeUnknown: Boolean): Boolean {
        // Classified from the address alone; no content type is known yet.
        val kind = ResourceTypeResolver.classify(url, null)
        // An order is taken even for links that are dropped, so the positions follow every link
        // seen on the page.
        val order = pageOrder.getAndIncrement()
        val isHttp = url.startsWith("http://", true) || url.startsWith("https://", true)
        if (kind == ResourceKind.UNKNOWN) {
            // Only http(s) addresses can be probed.
            if (probeUnknown && isHttp) probe(url, title, order)
            return false
        }
        val added = SnifferResourceStore.add(SnifferResource(url, title.trim(), kind = kind, pageOrder = order))
        // A URL that the store did not take as new is not probed again.
        if (added && isHttp) probe(url, title, order)
        return added
    }

    private fun probe(url: String, title: String, order: Int) {
        // The generation is captured when the probe is queued and compared once it returns.
        val generation = pageGeneration.get()
        probeExecutor.execute {
            // A probe that throws or returns null is dropped silently.
            val result = runCatching { LinkProbe.probe(url) }.getOrNull() ?: return@execute
            val kind = ResourceTypeResolver.classify(url, result.contentType)
            // Now classified with the probed content type as well, so a query-hidden media source
            // can be recognized here.
            if (kind == ResourceKind.UNKNOWN || generation != pageGeneration.get()) return@execute
            // Upsert is used because the URL may already be in the store from addLink, without
            // size or type.
            SnifferResourceStore.upsert(
                SnifferResource(url, title.trim(), result.contentLength, kind, result.contentType, order)
            )
            runOnUiThread { updateCount() }
        }
    }

    private fun updateCount() {
        countView.text = SnifferResourceStore.size().toString()
    }

    /**
     * Applies the zoom now and stores it, so the next onCreate starts with the same value.
     */
    fun applyZoomPercent(value: Int) {
        webView.settings.textZoom = value
        zoomPrefs().edit().putInt(KEY_TEXT_ZOOM, value).apply()
    }

    private fun zoomPrefs() = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Runs at creation and again after the follow-system option is toggled from the more sheet,
     * recolouring the bars and counters.
     */
    private fun applyAppearance() {
        val palette = SnifferAppearance.getPalette(this)
        findViewById<View>(R.id.sniffer_root).setBackgroundColor(palette.background)
        findViewById<View>(R.id.sniffer_toolbar_container).setBackgroundColor(palette.barBackground)
        findViewById<View>(R.id.sniffer_bottom_bar).setBackgroundColor(palette.barBackground)
        toolbar.setTitleTextColor(palette.barContent)
        listOf(countView, windowCountView).forEach { it.setTextColor(palette.barContent) }
    }

    private fun toast(@StringRes text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    // ---------------------------------------------------------------- opening pages

    private fun showOpenDialog(prefill: () -> String) {
        val input = EditText(this).apply {
            setHint(R.string.sniffer_input_url_hint)
            // The supplier is read once, when the dialog is built.
            setText(prefill())
            setSingleLine()
        }
        input.viewTreeObserver.addOnGlobalLayoutListener(
            FocusOnLayoutListener(input, getSystemService(InputMethodManager::class.java))
        )
        AlertDialog.Builder(this)
            .setTitle(R.string.sniffer_input_url_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> openInput(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun openInput(text: String) {
        val trimmed = text.trim()
        // Rejects empty input and any text containing whitespace, such as "a b.com".
        if (trimmed.isEmpty() || trimmed.any(Char::isWhitespace)) return toast(R.string.sniffer_input_url_invalid)
        openUrl(if (trimmed.contains("://")) trimmed else "https://$trimmed")
    }

    private fun openFromClipboard() {
        val clip = getSystemService(ClipboardManager::class.java)?.primaryClip
        // Only the first clip item is read, coerced to text; an empty or missing clip gives "".
        val text = clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString().orEmpty()
        // Opens the first URL found in the clip, or shows a toast when there is none.
        UrlExtractor.extractUrls(text).firstOrNull()?.let(::openUrl) ?: toast(R.string.sniffer_clipboard_no_url)
    }

    // The start page: open and paste tiles, then the bookmarks and the recent pages.
    private fun showStartPage() {
        // With currentUrl null, saveSession records nothing while the start page is shown.
        currentUrl = null
        webView.visibility = View.GONE
        startList.visibility = View.VISIBLE
        toolbar.setTitle(R.string.sniffer_title)
        // The order is the two fixed tiles, then a bookmarks header with its bookmarks, then a
        // recents header with its recent pages. Each header appears only when its list is
        // non-empty.
        val tiles = mutableListOf<StartTile>(
            StartTile(getString(R.string.sniffer_tile_open_url), "+", Color.parseColor("#4F6BED")) {
                showOpenDialog(SnifferTextSupplier(""))
            },
            StartTile(getString(R.string.sniffer_tile_paste_open), getString(R.string.sniffer_tile_paste_letter), Color.parseColor("#2BA471")) {
                openFromClipboard()
            }
        )
        val bookmarks = SnifferBookmarks.getBookmarks(this)
        if (bookmarks.isNotEmpty()) tiles += StartTile(getString(R.string.sniffer_bookmarks_section), header = true)
        bookmarks.forEach {
            // A tap opens the page. A long press changes the saved colour and then rebuilds the
            // page.
            tiles += StartTile(it.title, color = parseColor(it.color), onLongClick = {
                pickColor(it.color) { color -> SnifferBookmarks.setBookmarkColor(this, it.url, color) }
            }) { openUrl(it.url) }
        }
        val recents = RecentUrlStore.getRecent(this)
        if (recents.isNotEmpty()) {
            // Only this header gets an onClick, which the adapter shows as the clear button.
            tiles += StartTile(getString(R.string.sniffer_shortcuts_section), header = true) {
                RecentUrlStore.clear(this)
                toast(R.string.sniffer_recent_cleared)
                // The grid is rebuilt so the cleared recents disappear.
                showStartPage()
            }
        }
        recents.forEach {
            tiles += StartTile(it.title, color = parseColor(it.color), onLongClick = {
                pickColor(it.color) { color -> RecentUrlStore.setColor(this, it.url, color) }
            }) { openUrl(it.url) }
        }

        val manager = GridLayoutManager(this, START_SPAN_COUNT)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers fill the whole row of 4 spans, and ordinary tiles take 1 span each.
            override fun getSpanSize(position: Int) = if (tiles[position].header) START_SPAN_COUNT else 1
        }
        startList.layoutManager = manager
        // showStartPage runs again after every colour change and clear, so this check keeps the
        // spacing from being added more than once.
        if (startList.itemDecorationCount == 0) {
            startList.addItemDecoration(SnifferGridSpacingDecoration(START_SPAN_COUNT, (12 * resources.displayMetrics.density).toInt()))
        }
        startList.adapter = StartTileAdapter(tiles)
    }

    // A long press on a tile picks its colour; removing it goes back to the default grey.
    private fun pickColor(current: String, save: (String) -> Unit) {
        // Both picking a colour and removing it rebuild the page, so the tile shows its new colour
        // straight away.
        MemoColorDialog.show(this, current, { save(it); showStartPage() }, { save(""); showStartPage() })
    }

    /**
     * Any colour string that parseColor cannot read falls back to the grey.
     */
    private fun parseColor(color: String): Int =
        runCatching { Color.parseColor(color) }.getOrDefault(Color.parseColor("#8A8A8A"))

    /**
     * letter defaults to the first character of the label. header makes the tile a full-row
     * section title.
     */
    private class StartTile(
        val label: String,
        val letter: String = label.take(1),
        val color: Int = Color.GRAY,
        val header: Boolean = false,
        val onLongClick: (() -> Unit)? = null,
        val onClick: (() -> Unit)? = null
    )

    private class StartTileAdapter(private val tiles: List<StartTile>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = tiles.size
        // View type 1 is a header and 0 is a tile, matching the layout chosen in
        // onCreateViewHolder.
        override fun getItemViewType(position: Int) = if (tiles[position].header) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 1) R.layout.item_sniffer_start_header else R.layout.item_sniffer_start_tile
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tile = tiles[position]
            val view = holder.itemView
            if (tile.header) {
                view.findViewById<TextView>(R.id.sniffer_start_header_title).text = tile.label
                // Only the recent section can be cleared.
                view.findViewById<View>(R.id.sniffer_start_header_clear).apply {
                    visibility = if (tile.onClick != null) View.VISIBLE else View.GONE
                    setOnClickListener { tile.onClick?.invoke() }
                }
                return
            }
            // mutate keeps the tint from spreading to other tiles that share the same background
            // drawable.
            view.findViewById<View>(R.id.sniffer_tile_circle).background.mutate().setTint(tile.color)
            view.findViewById<TextView>(R.id.sniffer_tile_letter).text = tile.letter
            view.findViewById<TextView>(R.id.sniffer_tile_label).text = tile.label
            view.setOnClickListener { tile.onClick?.invoke() }
            // The long press is consumed only when the tile has a handler.
            view.setOnLongClickListener { tile.onLongClick?.invoke(); tile.onLongClick != null }
        }
    }

    // ---------------------------------------------------------------- windows

    // Records the shown page as the active window, newest window first.
    private fun saveSession() {
        val url = currentUrl ?: return
        // After "new window" there is no active session, so a fresh Session is used and its id
        // becomes the active one.
        val current = sessions.sessions.firstOrNull { it.id == sessions.activeId } ?: SnifferWindowSessionStore.Session()
        val updated = current.copy(
            title = webView.title.orEmpty(),
            url = url,
            scrollY = webView.scrollY,
            resourceCount = SnifferResourceStore.size(),
            updatedAt = System.currentTimeMillis()
        )
        // Any older copy of this window is removed by id before the updated one is added and the
        // list is sorted.
        val list = (sessions.sessions.filter { it.id != updated.id } + updated).sortedWith(SizeDescendingComparator())
        sessions = SnifferWindowSessionStore.State(list, updated.id)
        // Persisted on every save, so the windows come back in the next onCreate.
        SnifferWindowSessionStore.saveState(this, sessions)
        windowCountView.text = list.size.toString()
    }

    private fun showWindows() {
        // Saving first makes the current window's title and URL in the list up to date.
        saveSession()
        val list = sessions.sessions
        val labels = list.map { session ->
            val title = session.title.ifBlank { getString(R.string.sniffer_window_blank_title) }
            if (session.id == sessions.activeId) "$title · ${getString(R.string.sniffer_window_meta_current)}" else title
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.sniffer_window_popup_title)
            .setItems(labels.toTypedArray()) { _, which ->
                sessions = sessions.copy(activeId = list[which].id)
                openUrl(list[which].url)
            }
            .setPositiveButton(R.string.sniffer_window_new) { _, _ ->
                // The new window becomes active once its first page is recorded.
                sessions = sessions.copy(activeId = null)
                // A new window starts with an empty resource count.
                SnifferResourceStore.clear()
                updateCount()
                showStartPage()
            }
            .show()
    }

    // ---------------------------------------------------------------- more sheet

    private fun showMoreSheet() {
        // The URL is captured when the sheet is built, so share and open-external use the page
        // that was shown at that moment.
        val url = currentUrl
        val groups = listOf(
            ResourceGroup(
                0, 0, listOf(
                    ResourceEntry(R.drawable.sniffer_ic_sheet_refresh, getString(R.string.sniffer_more_refresh)) { webView.reload() },
                    ResourceEntry(R.drawable.sniffer_ic_sheet_bookmark, getString(R.string.sniffer_more_bookmark)) { toggleBookmark() },
                    ResourceEntry(R.drawable.sniffer_ic_sheet_copy, getString(R.string.sniffer_more_copy)) { copyUrl() },
                    ResourceEntry(R.drawable.sniffer_ic_sheet_share, getString(R.string.sniffer_more_share)) {
                        if (url == null) return@ResourceEntry toast(R.string.sniffer_browser_no_url)
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
                        startActivity(Intent.createChooser(send, getString(R.string.sniffer_share_title)))
                    },
                    ResourceEntry(R.drawable.sniffer_ic_sheet_open, getString(R.string.sniffer_more_open_external)) {
                        if (url == null) return@ResourceEntry toast(R.string.sniffer_browser_no_url)
                        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                            .onFailure { toast(R.string.sniffer_browser_open_failed) }
                    }
                )
            ),
            ResourceGroup(
                1, 1, listOf(
                    ResourceEntry(R.drawable.sniffer_ic_sheet_search, getString(R.string.sniffer_tile_open_url)) {
                        showOpenDialog(SnifferTextSupplier(url.orEmpty()))
                    },
                    ResourceEntry(R.drawable.sniffer_ic_sheet_font, getString(R.string.sniffer_more_text_size)) { showTextZoomSheet() },
                    ResourceEntry(R.drawable.sniffer_ic_sheet_theme, "跟随系统深色") {
                        SnifferAppearance.toggleFollowSystem(this)
                        applyAppearance()
                    },
                    ResourceEntry(R.drawable.sniffer_ic_sheet_exit, getString(R.string.sniffer_more_exit)) { finish() }
                )
            )
        )
        // Entries run in group order and are cut into pages of MORE_PAGE_SIZE. The 9 entries here
        // give pages of 8 and 1.
        val pages = groups.sortedWith(ThenByIndexComparator(KeyComparator()))
            .flatMap { it.entries }
            .chunked(MORE_PAGE_SIZE)

        val dialog = BottomSheetDialog(this)
        val root = layoutInflater.inflate(R.layout.sniffer_bottom_sheet_more, null)
        val pager = root.findViewById<RecyclerView>(R.id.sniffer_more_pager)
        val indicator = root.findViewById<LinearLayout>(R.id.sniffer_more_indicator)
        val manager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        pager.layoutManager = manager
        // The sheet is dismissed before the action runs, so dialogs the action opens are not
        // covered by it.
        pager.adapter = MorePageAdapter(pages) { entry ->
            dialog.dismiss()
            entry.action()
        }
        // The snap helper stops scrolling on whole pages.
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.addOnScrollListener(SnifferMoreSheetScrollListener(manager, this, indicator, pages))
        // The dots start with the first page marked; the scroll listener is given the indicator
        // and the pages.
        showPageIndicator(indicator, pages.size, 0)
        dialog.setContentView(root)
        dialog.show()
    }

    /**
     * Rebuilds every dot on each call. Dots are 6dp squares with 3dp of margin on each side, and
     * the current page's dot is dark grey.
     */
    fun showPageIndicator(layout: LinearLayout, count: Int, index: Int) {
        layout.removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        repeat(count) { page ->
            layout.addView(View(this).apply {
                setBackgroundColor(if (page == index) Color.DKGRAY else Color.LTGRAY)
                layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
    }

    private class MorePageAdapter(
        private val pages: List<List<ResourceEntry>>,
        private val onClick: (ResourceEntry) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val grid = GridLayout(parent.context).apply {
                // Four columns, so a full page of 8 actions fills two rows.
                columnCount = MORE_PAGE_SIZE / 2
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(grid) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val grid = holder.itemView as GridLayout
            grid.removeAllViews()
            pages[position].forEach { entry ->
                val item = LayoutInflater.from(grid.context).inflate(R.layout.item_sniffer_more_action, grid, false)
                item.findViewById<ImageView>(R.id.sniffer_more_action_icon).setImageResource(entry.icon)
                item.findViewById<TextView>(R.id.sniffer_more_action_label).text = entry.label
                item.setOnClickListener { onClick(entry) }
                // Width 0 with column weight 1 gives each column an equal share of the row.
                grid.addView(item, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply {
                    width = 0
                    setGravity(Gravity.CENTER)
                })
            }
        }
    }

    private fun toggleBookmark() {
        // Without a page there is nothing to bookmark.
        val url = currentUrl ?: return toast(R.string.sniffer_browser_no_url)
        if (SnifferBookmarks.isBookmarked(this, url)) {
            SnifferBookmarks.removeBookmark(this, url)
            toast(R.string.sniffer_bookmark_deleted)
        } else if (SnifferBookmarks.addBookmark(this, url, webView.title)) {
            toast(R.string.sniffer_bookmark_added)
        } else {
            toast(R.string.sniffer_browser_no_url)
        }
    }

    private fun copyUrl() {
        val url = currentUrl ?: return toast(R.string.sniffer_browser_no_url)
        getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("url", url))
        toast(R.string.sniffer_browser_copy_done)
    }

    private fun showTextZoomSheet() {
        val dialog = BottomSheetDialog(this)
        val root = layoutInflater.inflate(R.layout.sniffer_bottom_sheet_text_zoom, null)
        val seekBar = root.findViewById<SeekBar>(R.id.sniffer_text_zoom_seekbar)
        val valueView = root.findViewById<TextView>(R.id.sniffer_text_zoom_value)
        // The seekbar runs from 0 to 150 and is offset by 50, so it covers zoom values of 50% to
        // 200%: a textZoom of 120 sits at progress 70.
        seekBar.max = 150
        seekBar.setOnSeekBarChangeListener(ProgressChangeListener(valueView, this))
        seekBar.progress = webView.settings.textZoom - 50
        valueView.text = "${webView.settings.textZoom}%"
        root.findViewById<View>(R.id.sniffer_text_zoom_reset).setOnClickListener {
            // Progress 50 matches 100%, and the zoom is applied and saved directly as well.
            seekBar.progress = 50
            applyZoomPercent(100)
        }
        dialog.setContentView(root)
        dialog.show()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        /**
         * The name the bridge is registered under, which SCAN_SCRIPT also uses to reach it as
         * window.SnifferBridge.
         */
        const val BRIDGE_NAME = "SnifferBridge"
        private const val PREFS_NAME = "sniffer_settings"
        private const val KEY_TEXT_ZOOM = "text_zoom"
        /**
         * Columns of the start grid; headers span all of them.
         */
        private const val START_SPAN_COUNT = 4
        /**
         * Actions per page of the more sheet; MorePageAdapter lays them out in half as many
         * columns.
         */
        private const val MORE_PAGE_SIZE = 8
        // Hands the loaded page's markup to the bridge, which collects its links.
        private const val SCAN_SCRIPT =
            "(function(){ window.$BRIDGE_NAME.onResourceDetected(document.documentElement.outerHTML); })();"
    }
}
