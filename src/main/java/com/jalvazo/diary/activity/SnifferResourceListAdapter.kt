/*
 * Shows sniffed resources in one of three layouts and tracks which of them the user has ticked.
 * submitList replaces the items, and changes to the display or selection properties rebind every
 * row. Each bind takes its holder type from displayMode, fills the title, excerpt and meta labels,
 * loads a thumbnail through Glide where the layout has one, and applies the typeface and palette
 * colours. Ticks are kept as a set of URLs rather than positions, so a tick survives a list
 * replacement as long as its URL is still present. Every change to the items, the modes or the
 * ticks ends with onSelectionChanged, so the host can refresh.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.ResourceKind
import com.jalvazo.diary.activity.sniffer.SnifferAppearance
import com.jalvazo.diary.activity.sniffer.SnifferResource
import com.jalvazo.diary.activity.sniffer.ViewMode
import com.miroto.mumulibrary.utils.FontUtils

/**
 * onSelectionChanged passes no data, so the host reads selectedItems when it fires. onPreviewClick
 * receives the tapped row view together with its resource.
 */
class SnifferResourceListAdapter(
    private val onSelectionChanged: () -> Unit,
    private val onPreviewClick: (View, SnifferResource) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_TEXT = 0
        private const val VIEW_TYPE_LIST = 1
        private const val VIEW_TYPE_GRID = 2


    }

    private var items: List<SnifferResource> = emptyList()
    /**
     * Ticks are keyed by URL, so two items with the same URL are always ticked and unticked
     * together.
     */
    private val selectedUrls = linkedSetOf<String>()

    // When true, tapping a row opens the preview and the check box is hidden.
    var selectionMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
                onSelectionChanged()
            }
        }

    /**
     * Changing this changes getItemViewType for every position, so the full refresh makes
     * RecyclerView build holders from the new layout.
     */
    var displayMode: ViewMode = ViewMode.TEXT
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
                onSelectionChanged()
            }
        }

    class TextVh(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = itemView.findViewById(R.id.item_sniffer_check)
        val urlView: TextView = itemView.findViewById(R.id.item_sniffer_url)
        val excerptView: TextView = itemView.findViewById(R.id.item_sniffer_excerpt)
        val metaView: TextView = itemView.findViewById(R.id.item_sniffer_meta)
    }

    class ListVh(view: View) : RecyclerView.ViewHolder(view) {
        val thumbCard: MaterialCardView = itemView.findViewById(R.id.item_sniffer_list_thumb_card)
        val thumbView: ImageView = itemView.findViewById(R.id.item_sniffer_list_thumb)
        val titleView: TextView = itemView.findViewById(R.id.item_sniffer_list_title)
        val metaView: TextView = itemView.findViewById(R.id.item_sniffer_list_meta)
        val excerptView: TextView = itemView.findViewById(R.id.item_sniffer_list_excerpt)
        val checkBox: CheckBox = itemView.findViewById(R.id.item_sniffer_list_check)
    }

    class GridVh(view: View) : RecyclerView.ViewHolder(view) {
        val previewView: ImageView = itemView.findViewById(R.id.item_sniffer_grid_preview)
        val excerptView: TextView = itemView.findViewById(R.id.item_sniffer_grid_excerpt)
        val titleView: TextView = itemView.findViewById(R.id.item_sniffer_grid_title)
        val metaView: TextView = itemView.findViewById(R.id.item_sniffer_grid_meta)
        val playIcon: ImageView = itemView.findViewById(R.id.item_sniffer_grid_play)
        val checkBox: CheckBox = itemView.findViewById(R.id.item_sniffer_grid_check)
    }

    /**
     * Recomputed on every read and returned in list order, not in the order the items were ticked;
     * each item whose URL is ticked is included, duplicates too.
     */
    val selectedItems: List<SnifferResource>
        get() = items.filter { it.url in selectedUrls }

    override fun getItemCount(): Int = items.size

    /**
     * Every position gets the same type, because only displayMode decides it.
     */
    override fun getItemViewType(position: Int): Int = when (displayMode) {
        ViewMode.TEXT -> VIEW_TYPE_TEXT
        ViewMode.LIST -> VIEW_TYPE_LIST
        ViewMode.GRID -> VIEW_TYPE_GRID
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_TEXT -> TextVh(inflater.inflate(R.layout.item_sniffer_resource, parent, false))
            VIEW_TYPE_LIST -> ListVh(inflater.inflate(R.layout.item_sniffer_resource_list_row, parent, false))
            VIEW_TYPE_GRID -> GridVh(inflater.inflate(R.layout.item_sniffer_resource_grid, parent, false))
            else -> error("unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TextVh -> bindTextItem(holder, item)
            is ListVh -> bindListItem(holder, item)
            is GridVh -> bindGridItem(holder, item)
        }
    }

    fun submitList(newItems: List<SnifferResource>) {
        items = newItems
        // Drops ticks whose URL is missing from the new list. For example, if a and b are ticked
        // and the new list holds b and c, only b stays ticked. An empty list clears every tick.
        selectedUrls.retainAll { containsUrl(newItems, it) }
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun selectAll(selected: Boolean) {
        if (selected) {
            // Adding a URL that is already in the set changes nothing.
            items.forEach { selectedUrls.add(it.url) }
        } else {
            selectedUrls.clear()
        }
        notifyDataSetChanged()
        onSelectionChanged()
    }

    private fun bindTextItem(holder: TextVh, item: SnifferResource) {
        holder.urlView.text = displayTitle(item)
        val excerpt = item.textSnippet.trim()
        // The excerpt appears only for articles with a non-blank snippet. Otherwise it is hidden
        // and its text cleared, so a recycled row does not keep the previous item's excerpt.
        if (item.kind == ResourceKind.ARTICLE && excerpt.isNotEmpty()) {
            holder.excerptView.visibility = View.VISIBLE
            holder.excerptView.text = excerpt
        } else {
            holder.excerptView.visibility = View.GONE
            holder.excerptView.text = ""
        }
        holder.metaView.text = buildMetaText(holder.itemView.context, item)
        bindSelection(holder.itemView, holder.checkBox, item)
        applyTypeface(holder.urlView, holder.excerptView, holder.metaView, holder.checkBox)
        applyTextTheme(
            root = holder.itemView,
            primaryView = holder.urlView,
            secondaryView = holder.metaView,
            tertiaryView = holder.excerptView,
            checkBox = holder.checkBox
        )
    }

    private fun bindListItem(holder: ListVh, item: SnifferResource) {
        holder.titleView.text = displayTitle(item)
        holder.metaView.text = buildMetaText(holder.itemView.context, item)
        val excerpt = item.textSnippet.trim()
        if (item.kind == ResourceKind.ARTICLE && excerpt.isNotEmpty()) {
            holder.excerptView.visibility = View.VISIBLE
            holder.excerptView.text = excerpt
        } else {
            holder.excerptView.visibility = View.GONE
            holder.excerptView.text = ""
        }
        bindSelection(holder.itemView, holder.checkBox, item)
        // Articles hide the thumbnail by making it fully transparent, which keeps its space in the
        // row.
        holder.thumbCard.alpha = if (item.kind == ResourceKind.ARTICLE) 0f else 1f
        holder.thumbView.alpha = if (item.kind == ResourceKind.ARTICLE) 0f else 1f
        loadThumbnail(holder.thumbView, item)
        applyTypeface(holder.titleView, holder.metaView, holder.excerptView, holder.checkBox)
        applyCardColors(holder.itemView)
        applyTextTheme(
            root = holder.itemView,
            primaryView = holder.titleView,
            secondaryView = holder.metaView,
            tertiaryView = holder.excerptView,
            checkBox = holder.checkBox
        )
    }

    private fun bindGridItem(holder: GridVh, item: SnifferResource) {
        holder.titleView.text = displayTitle(item)
        holder.metaView.text = buildMetaText(holder.itemView.context, item)
        val excerpt = item.textSnippet.trim()
        if (item.kind == ResourceKind.ARTICLE && excerpt.isNotEmpty()) {
            holder.excerptView.visibility = View.VISIBLE
            holder.excerptView.text = excerpt
        } else {
            holder.excerptView.visibility = View.GONE
            holder.excerptView.text = ""
        }
        // Only videos show the play overlay. Setting it both ways resets recycled holders.
        holder.playIcon.visibility = if (item.kind == ResourceKind.VIDEO) View.VISIBLE else View.GONE
        bindSelection(holder.itemView, holder.checkBox, item)
        loadThumbnail(holder.previewView, item)
        applyTypeface(holder.titleView, holder.metaView, holder.excerptView, holder.checkBox)
        // The grid skips applyTextTheme, so its text colours come from the layout, and only the
        // check box tint is forced here.
        holder.checkBox.buttonTintList = ColorStateList.valueOf(Color.WHITE)
        applyPlainBackground(holder.itemView)
    }

    private fun bindSelection(root: View, checkBox: CheckBox, item: SnifferResource) {
        // The old listener is detached first, so setting isChecked for the new item cannot fire
        // the listener a recycled holder kept for its previous item.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.visibility = if (selectionMode) View.GONE else View.VISIBLE
        checkBox.isChecked = item.url in selectedUrls
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selectedUrls.add(item.url) else selectedUrls.remove(item.url)
            onSelectionChanged()
        }
        root.setOnClickListener {
            if (selectionMode) {
                onPreviewClick(root, item)
            } else {
                // Toggling through the check box fires its listener, so the set and the callback
                // are updated in one place, even while the box is not visible.
                checkBox.isChecked = !checkBox.isChecked
            }
        }
    }

    private fun loadThumbnail(imageView: ImageView, item: SnifferResource) {
        // Cancels any request still pending for this view, so an image from the item the holder
        // showed before cannot land on the new item.
        Glide.with(imageView).clear(imageView)
        val context = imageView.context
        when (item.kind) {
            ResourceKind.IMAGE, ResourceKind.VIDEO -> {
                Glide.with(context)
                    .load(item.url)
                    .centerCrop()
                    .placeholder(R.drawable.sniffer_grid_placeholder)
                    .error(R.drawable.sniffer_grid_placeholder)
                    .into(imageView)
            }
            ResourceKind.ARTICLE -> {
                imageView.setImageDrawable(null)
                // Articles get no image, only a fixed background colour.
                imageView.setBackgroundColor(Color.parseColor("#465A73"))
            }
            else -> imageView.setImageResource(R.drawable.sniffer_grid_placeholder)
        }
    }

    private fun displayTitle(item: SnifferResource): String {
        // A blank or whitespace-only title falls back to the URL.
        return item.displayTitle.trim().ifEmpty { item.url }
    }

    private fun containsUrl(items: List<SnifferResource>, url: String): Boolean {
        return items.any { it.url == url }
    }

    private fun buildMetaText(context: Context, item: SnifferResource): String {
        val kindLabel = when (item.kind) {
            ResourceKind.IMAGE -> "图片"
            ResourceKind.VIDEO -> "视频"
            ResourceKind.ARTICLE -> "正文"
            ResourceKind.AUDIO -> "音频"
            ResourceKind.UNKNOWN -> "未知"
        }
        // Cases are checked in order. An article with 1200 characters gets its count with a
        // character suffix, an article with no count gets the unknown-count label, and other kinds
        // get a formatted byte size, or the unknown-size label when contentLength is zero or less.
        val sizeLabel = when {
            item.kind == ResourceKind.ARTICLE && item.textCharCount > 0 -> "${item.textCharCount}字"
            item.kind == ResourceKind.ARTICLE -> "字数未知"
            item.contentLength > 0 -> Formatter.formatFileSize(context, item.contentLength)
            else -> "大小未知"
        }
        // Keeps only the media type, so "text/html; charset=utf-8" becomes "text/html". A null
        // contentType gives an empty string, and then nothing is appended.
        val mime = item.contentType?.substringBefore(';')?.trim().orEmpty()
        return buildString {
            append(kindLabel)
            append(" · ")
            append(sizeLabel)
            if (item.kind == ResourceKind.ARTICLE) {
                val siteName = normalizeText(item.articleSiteName)
                val byline = normalizeText(item.articleByline)
                val host = normalizeText(runCatching { Uri.parse(item.url).host }.getOrDefault(""))
                // distinct() drops repeats, so a site name equal to the host is shown once.
                // Missing parts collapse into one null, which is skipped.
                listOf(siteName, byline, host).distinct().forEach { part ->
                    if (part != null) {
                        append(" · ")
                        append(part)
                    }
                }
            } else if (mime.isNotEmpty()) {
                append(" · ")
                append(mime)
            }
        }
    }

    private fun normalizeText(value: String?): String? {
        val trimmed = value?.trim().orEmpty()
        // Treats the literal word null in any case as missing, so " NULL " and "" both become
        // null.
        return trimmed.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
    }

    private fun applyCardColors(root: View) {
        val palette = SnifferAppearance.getPalette(root.context)
        if (root is MaterialCardView) {
            root.setCardBackgroundColor(palette.surface)
            root.setStrokeColor(palette.divider)
        }
    }

    private fun applyPlainBackground(root: View) {
        val palette = SnifferAppearance.getPalette(root.context)
        if (root is MaterialCardView) {
            root.setCardBackgroundColor(Color.TRANSPARENT)
        }
        root.setBackgroundColor(palette.background)
    }

    private fun applyTextTheme(
        root: View,
        primaryView: TextView,
        secondaryView: TextView,
        tertiaryView: TextView?,
        checkBox: CheckBox
    ) {
        val palette = SnifferAppearance.getPalette(root.context)
        // In list rows this runs after applyCardColors, so the root background set here is the
        // last colour applied.
        root.setBackgroundColor(palette.background)
        primaryView.setTextColor(palette.primaryText)
        secondaryView.setTextColor(palette.secondaryText)
        tertiaryView?.setTextColor(palette.primaryText)
        checkBox.buttonTintList = checkTintList(palette)
    }

    private fun checkTintList(palette: SnifferAppearance.Palette): ColorStateList {
        // The checked state is listed first because a ColorStateList takes the first matching
        // entry, and the empty state array matches every state, so it must come last.
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                palette.icon,
                palette.secondaryText
            )
        )
    }

    private fun applyTypeface(vararg views: TextView) {
        if (views.isEmpty()) return
        // The typeface is taken from the first view's context and falls back to Typeface.DEFAULT
        // when FontUtils returns null.
        val typeface = FontUtils.getTypeface(views.first().context) ?: Typeface.DEFAULT
        views.forEach { it.typeface = typeface }
    }
}
