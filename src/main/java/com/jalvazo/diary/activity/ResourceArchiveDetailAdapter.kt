/*
 * Shows one resource archive as a RecyclerView list: a header row built from an archive summary,
 * then its entries drawn as text rows, thumbnail list rows or grid cells depending on the current
 * ViewMode. The host pushes data in through submitList and the setters. getItemViewType picks a
 * row type, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands entries to
 * bindItem, which passes the adapter's flags and callbacks into that holder's bind. Selection is
 * kept in a set of entry ids that the checkbox listeners update through a closure, and each change
 * is reported through onSelectionChanged. List and grid thumbnails can only be resolved through
 * the archive after setSummary has been called and a holder has been created, because
 * resolveThumbnail needs both the summary and a context.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.ViewMode
import com.jalvazo.diary.archive.ResourceArchivePackage
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.view.SwipeItemLayout
import java.io.File

/**
 * The header row reports taps through onArchiveClick, and entry rows use the per-entry callbacks.
 * onStartDrag receives the holder a long press started on, and onSelectionChanged runs after any
 * change that can alter the selected set or checkbox visibility.
 */
class ResourceArchiveDetailAdapter(
    private val onArchiveClick: (ResourceArchivePackage.ArchiveSummary) -> Unit,
    private val onItemClick: (ResourceArchivePackage.ArchiveEntry) -> Unit,
    private val onItemPin: (ResourceArchivePackage.ArchiveEntry) -> Unit,
    private val onItemEdit: (ResourceArchivePackage.ArchiveEntry) -> Unit,
    private val onItemDelete: (ResourceArchivePackage.ArchiveEntry) -> Unit,
    private val onStartDrag: (RecyclerView.ViewHolder) -> Unit,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds header and entry states in display order. moveItem reorders this list in place, so
     * getAllEntries and getSelectedEntries return entries in the order the user dragged them into.
     */
    private val listItems = mutableListOf<ArchiveListState>()
    /**
     * Selection is keyed by entry id rather than position, so it survives moves and refreshes.
     * submitList drops ids whose entries are gone.
     */
    private val selectedIds = mutableSetOf<String>()
    private var isReorderMode = false
    /**
     * While locked, checkboxes are hidden, taps do not toggle them, and the checkbox closure in
     * bindItem ignores any change.
     */
    private var selectionLocked = false
    private var dragEnabled = false
    /**
     * Only resolveThumbnail reads this summary. Header rows bind the summary carried in their own
     * ArchiveState instead.
     */
    private var summary: ResourceArchivePackage.ArchiveSummary? = null
    /**
     * Thumbnail files keyed by entry id, checked before asking the archive for one.
     */
    private var thumbnails: Map<String, File> = emptyMap()
    private var viewMode: ViewMode = ViewMode.TEXT
    /**
     * Filled in by onCreateViewHolder, so it stays null until the first holder exists. Until then
     * resolveThumbnail returns null.
     */
    private var appContext: Context? = null

    override fun getItemCount(): Int = listItems.size

    /**
     * A header is always TYPE_HEADER. Every entry takes its type from the single current viewMode,
     * so the whole list switches style together; for example, GRID maps to TYPE_GRID and so to
     * GridFileHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (listItems[position]) {
            is ArchiveListState.ArchiveState -> TYPE_HEADER
            is ArchiveListState.ItemState -> {
                when (viewMode) {
                    ViewMode.TEXT -> TYPE_TEXT
                    ViewMode.LIST -> TYPE_LIST
                    ViewMode.GRID -> TYPE_GRID
                }
            }
        }
    }

    /**
     * Any type other than header, list or grid falls through to FileHolder, which is where
     * TYPE_TEXT ends up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        appContext = parent.context.applicationContext
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> ArchiveHolder(inflater.inflate(R.layout.item_resource_archive, parent, false))
            TYPE_LIST -> ListFileHolder(inflater.inflate(R.layout.item_resource_archive_file_list, parent, false))
            TYPE_GRID -> GridFileHolder(inflater.inflate(R.layout.item_resource_archive_file_grid, parent, false))
            else -> FileHolder(inflater.inflate(R.layout.item_resource_archive_file, parent, false))
        }
    }

    /**
     * The cast to ArchiveHolder holds because getItemViewType maps every ArchiveState to
     * TYPE_HEADER, which onCreateViewHolder inflates as ArchiveHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val list = listItems[position]) {
            is ArchiveListState.ArchiveState -> {
                val holderView = holder as ArchiveHolder
                holderView.bind(list.summary, onArchiveClick)
            }
            is ArchiveListState.ItemState -> bindItem(holder, list.item)
        }
    }

    /**
     * Replaces the contents and keeps only selected ids that still appear. For example, a
     * selection of {a, b} with a new list holding a and c becomes {a}. onSelectionChanged fires
     * even when nothing was pruned.
     */
    fun submitList(items: List<ArchiveListState>) {
        listItems.clear()
        listItems.addAll(items)
        val ids = items.mapNotNull { (it as? ArchiveListState.ItemState)?.item?.id }
        selectedIds.retainAll(ids.toSet())
        notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * Selecting all adds the id of every entry row and skips the header. This does not check
     * selectionLocked.
     */
    fun setAllSelected(selected: Boolean) {
        selectedIds.clear()
        if (selected) {
            listItems.mapNotNull { (it as? ArchiveListState.ItemState)?.item?.id }
                .forEach { selectedIds.add(it) }
        }
        notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * The result follows the current row order, not the order in which entries were checked.
     */
    fun getSelectedEntries(): List<ResourceArchivePackage.ArchiveEntry> {
        return listItems.mapNotNull {
            val item = (it as? ArchiveListState.ItemState)?.item
            if (item != null && selectedIds.contains(item.id)) item else null
        }
    }

    /**
     * Empties the selection without touching the lock or reorder flags.
     */
    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * Triggers no refresh, so the new summary only affects thumbnails resolved on later binds.
     */
    fun setSummary(summary: ResourceArchivePackage.ArchiveSummary) {
        this.summary = summary
    }

    /**
     * The early return avoids a full rebind when the mode is unchanged.
     */
    fun setViewMode(mode: ViewMode) {
        if (viewMode == mode) return
        viewMode = mode
        notifyDataSetChanged()
    }

    fun setDragEnabled(enabled: Boolean) {
        if (dragEnabled == enabled) return
        dragEnabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Reorder mode hides checkboxes and turns taps into onItemClick. It does not clear
     * selectedIds, so ids checked earlier stay selected.
     */
    fun setReorderMode(enabled: Boolean) {
        if (isReorderMode == enabled) return
        isReorderMode = enabled
        notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * Locking clears the selection, and unlocking later leaves it empty.
     */
    fun setSelectionLocked(locked: Boolean) {
        if (selectionLocked == locked) return
        selectionLocked = locked
        if (locked) {
            selectedIds.clear()
        }
        notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * A full refresh is needed because any visible list or grid row may now resolve a different
     * file.
     */
    fun setThumbnails(files: Map<String, File>) {
        this.thumbnails = files
        notifyDataSetChanged()
    }

    /**
     * Rejects out-of-range indices, moves onto the same index, and any move that touches the
     * header. With [header, A, B, C], moveItem(1, 3) gives [header, B, C, A] and returns true,
     * while moveItem(0, 2) returns false and changes nothing.
     */
    fun moveItem(from: Int, to: Int): Boolean {
        if (from < 0 || from >= listItems.size || to < 0 || to >= listItems.size) return false
        if (from == to) return false
        if (listItems[from] !is ArchiveListState.ItemState || listItems[to] !is ArchiveListState.ItemState) return false
        val item = listItems.removeAt(from)
        listItems.add(to, item)
        notifyItemMoved(from, to)
        return true
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getItemAt(position: Int): ArchiveListState? = listItems.getOrNull(position)

    fun getAllEntries(): List<ResourceArchivePackage.ArchiveEntry> {
        return listItems.mapNotNull { (it as? ArchiveListState.ItemState)?.item }
    }

    /**
     * With no entry rows this returns false, so an empty archive never reads as fully selected.
     */
    fun areAllSelected(): Boolean {
        val ids = listItems.mapNotNull { (it as? ArchiveListState.ItemState)?.item?.id }
        if (ids.isEmpty()) return false
        return ids.all { selectedIds.contains(it) }
    }

    // Prefers a cached thumbnail that still exists, otherwise asks the archive for one.
    private fun resolveThumbnail(item: ResourceArchivePackage.ArchiveEntry): File? {
        // A cached file is used only if it still exists on disk. Otherwise the code falls through
        // to the archive lookup.
        thumbnails[item.id]?.takeIf { it.exists() }?.let { return it }
        val summaryValue = summary ?: return null
        val context = appContext ?: return null
        return ResourceArchivePackage.resolveThumbnailFile(context, summaryValue, item)
    }

    /**
     * Whether the entry is selected is read once per bind, and the value is handed to the holder
     * as its initial checkbox state.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, item: ResourceArchivePackage.ArchiveEntry) {
        val selected = selectedIds.contains(item.id)
        // The same closure serves all three holder types. It reads selectionLocked when the box
        // changes, not when the row was bound.
        val onCheckedChange: (ResourceArchivePackage.ArchiveEntry, Boolean) -> Unit = { entry, checked ->
            if (!selectionLocked) {
                if (checked) selectedIds.add(entry.id) else selectedIds.remove(entry.id)
                onSelectionChanged()
            }
        }
        // Text rows get no thumbnail, and grid cells get no pin, edit or delete callbacks because
        // their layout has no swipe actions.
        when (holder) {
            is FileHolder -> holder.bind(
                item,
                isReorderMode,
                selectionLocked,
                dragEnabled,
                selected,
                onItemClick,
                onCheckedChange,
                onItemPin,
                onItemEdit,
                onItemDelete,
                onStartDrag
            )
            is ListFileHolder -> holder.bind(
                item,
                resolveThumbnail(item),
                isReorderMode,
                selectionLocked,
                dragEnabled,
                selected,
                onItemClick,
                onCheckedChange,
                onItemPin,
                onItemEdit,
                onItemDelete,
                onStartDrag
            )
            is GridFileHolder -> holder.bind(
                item,
                resolveThumbnail(item),
                isReorderMode,
                selectionLocked,
                dragEnabled,
                selected,
                onItemClick,
                onCheckedChange,
                onStartDrag
            )
        }
    }

    /**
     * The header row shows the archive name, a summary line and the creation time, and reports
     * taps on the whole row.
     */
    private class ArchiveHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.item_archive_title)
        private val meta: TextView = view.findViewById(R.id.item_archive_meta)
        private val time: TextView = view.findViewById(R.id.item_archive_time)

        fun bind(item: ResourceArchivePackage.ArchiveSummary, onClick: (ResourceArchivePackage.ArchiveSummary) -> Unit) {
            title.text = item.name
            val total = item.itemCount
            val builder = StringBuilder()
            // Each per-type count is appended only when it is above zero. For 5 items with 3
            // images and 2 videos, the line carries the total, the image and video parts and the
            // size, with no text or document part.
            builder.append("${total} 个资源")
            if (item.imageCount > 0) {
                builder.append(" · 图片 ").append(item.imageCount)
            }
            if (item.videoCount > 0) {
                builder.append(" · 视频 ").append(item.videoCount)
            }
            if (item.textCount > 0) {
                builder.append(" · 文本 ").append(item.textCount)
            }
            if (item.documentCount > 0) {
                builder.append(" · 文档 ").append(item.documentCount)
            }
            // The total size is rendered by Android's Formatter as a unit-scaled string for the
            // current locale.
            builder.append(" · ").append(Formatter.formatFileSize(itemView.context, item.totalSize))
            meta.text = builder.toString()
            time.text = DateFormat.format("yyyy-MM-dd HH:mm", item.createdAt)
            itemView.setOnClickListener { onClick(item) }
            applyTypeface(title, meta, time)
        }
    }

    /**
     * The text-mode row shows a type label and size with no thumbnail, and its root may be a swipe
     * layout exposing pin, edit and delete.
     */
    private class FileHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val mainView: View = view.findViewById(R.id.item_archive_file_main)
        private val title: TextView = view.findViewById(R.id.item_archive_file_title)
        private val meta: TextView = view.findViewById(R.id.item_archive_file_meta)
        private val typeLabel: TextView = view.findViewById(R.id.item_archive_file_type)
        private val check: CheckBox = view.findViewById(R.id.item_archive_file_check)
        private val pinMark: ImageView = view.findViewById(R.id.item_archive_file_pin_mark)
        private val pinButton: TextView = view.findViewById(R.id.item_archive_file_pin)
        private val editButton: TextView = view.findViewById(R.id.item_archive_file_edit)
        private val deleteButton: TextView = view.findViewById(R.id.item_archive_file_delete)

        fun bind(
            item: ResourceArchivePackage.ArchiveEntry,
            isReorderMode: Boolean,
            selectionLocked: Boolean,
            dragEnabled: Boolean,
            isSelected: Boolean,
            onClick: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onChecked: (ResourceArchivePackage.ArchiveEntry, Boolean) -> Unit,
            onPin: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onEdit: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onDelete: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onStartDrag: (RecyclerView.ViewHolder) -> Unit
        ) {
            title.text = item.name
            // An entry counts as pinned only when pinIndex is above zero, which also picks the pin
            // button's label.
            pinMark.visibility = if (item.pinIndex > 0) View.VISIBLE else View.GONE
            pinButton.text = if (item.pinIndex > 0) "取消置顶" else "置顶"
            // Any type other than image, video or text falls into the last label.
            val typeText = when (item.type) {
                "image" -> "图片"
                "video" -> "视频"
                "text" -> "文本"
                else -> "文档"
            }
            typeLabel.text = typeText
            val sizeText = Formatter.formatFileSize(itemView.context, item.size)
            // MIME parameters after ';' are dropped, so "text/plain; charset=utf-8" becomes " ·
            // text/plain". A blank mime adds nothing.
            val mimeText = if (item.mime.isBlank()) "" else " · ${item.mime.substringBefore(';')}"
            meta.text = "$sizeText$mimeText"

            // The old listener is detached first because a recycled holder's listener still refers
            // to the previous entry. Setting isChecked with it attached would add or remove the
            // wrong id.
            check.setOnCheckedChangeListener(null)
            check.visibility = if (isReorderMode || selectionLocked) View.GONE else View.VISIBLE
            check.isChecked = isSelected
            check.setOnCheckedChangeListener { _, checked ->
                onChecked(item, checked)
            }

            // In reorder mode a tap opens the entry. Otherwise a tap flips the checkbox, whose
            // listener updates the selection, and while locked a tap does nothing. Outside reorder
            // mode a tap never calls onClick.
            mainView.setOnClickListener {
                if (isReorderMode) {
                    onClick(item)
                } else if (!selectionLocked) {
                    check.isChecked = !check.isChecked
                }
            }
            // Returning false when drag is off leaves the long click unconsumed. When drag is on,
            // the swipe menu is closed before onStartDrag so the row is not dragged while open.
            mainView.setOnLongClickListener {
                if (!dragEnabled) return@setOnLongClickListener false
                (itemView as? SwipeItemLayout)?.close()
                onStartDrag(this)
                true
            }

            bindItemActions(itemView, item, pinButton, editButton, deleteButton, onPin, onEdit, onDelete)
            applyTypeface(title, meta, typeLabel, check, pinButton, editButton, deleteButton)
        }
    }

    /**
     * The list row combines a thumbnail with the same pin, edit and delete actions as the text
     * row, and replaces the type label with size and mime text.
     */
    private class ListFileHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val mainView: View = view.findViewById(R.id.item_archive_file_main)
        private val thumb: ImageView = view.findViewById(R.id.item_archive_file_list_thumb)
        private val title: TextView = view.findViewById(R.id.item_archive_file_list_title)
        private val meta: TextView = view.findViewById(R.id.item_archive_file_list_meta)
        private val check: CheckBox = view.findViewById(R.id.item_archive_file_list_check)
        private val pinMark: ImageView = view.findViewById(R.id.item_archive_file_pin_mark)
        private val pinButton: TextView = view.findViewById(R.id.item_archive_file_pin)
        private val editButton: TextView = view.findViewById(R.id.item_archive_file_edit)
        private val deleteButton: TextView = view.findViewById(R.id.item_archive_file_delete)

        fun bind(
            item: ResourceArchivePackage.ArchiveEntry,
            thumbFile: File?,
            isReorderMode: Boolean,
            selectionLocked: Boolean,
            dragEnabled: Boolean,
            isSelected: Boolean,
            onClick: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onChecked: (ResourceArchivePackage.ArchiveEntry, Boolean) -> Unit,
            onPin: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onEdit: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onDelete: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onStartDrag: (RecyclerView.ViewHolder) -> Unit
        ) {
            title.text = item.name
            pinMark.visibility = if (item.pinIndex > 0) View.VISIBLE else View.GONE
            pinButton.text = if (item.pinIndex > 0) "取消置顶" else "置顶"
            meta.text = buildMeta(itemView.context, item)
            loadThumbnail(thumb, thumbFile)
            // Taps on mainView follow the same reorder, toggle or locked rules as the text row,
            // through the shared helper.
            bindCheckbox(mainView, check, item, isReorderMode, selectionLocked, isSelected, onClick, onChecked)
            mainView.setOnLongClickListener {
                if (!dragEnabled) return@setOnLongClickListener false
                (itemView as? SwipeItemLayout)?.close()
                onStartDrag(this)
                true
            }
            bindItemActions(itemView, item, pinButton, editButton, deleteButton, onPin, onEdit, onDelete)
            applyTypeface(title, meta, check, pinButton, editButton, deleteButton)
        }
    }

    /**
     * The grid cell has no swipe actions. A long press on the whole cell starts a drag, and a play
     * icon marks video entries.
     */
    private class GridFileHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val preview: ImageView = view.findViewById(R.id.item_archive_file_grid_preview)
        private val title: TextView = view.findViewById(R.id.item_archive_file_grid_title)
        private val meta: TextView = view.findViewById(R.id.item_archive_file_grid_meta)
        private val play: ImageView = view.findViewById(R.id.item_archive_file_grid_play)
        private val check: CheckBox = view.findViewById(R.id.item_archive_file_grid_check)
        private val pinMark: ImageView = view.findViewById(R.id.item_archive_file_pin_mark)

        fun bind(
            item: ResourceArchivePackage.ArchiveEntry,
            thumbFile: File?,
            isReorderMode: Boolean,
            selectionLocked: Boolean,
            dragEnabled: Boolean,
            isSelected: Boolean,
            onClick: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onChecked: (ResourceArchivePackage.ArchiveEntry, Boolean) -> Unit,
            onStartDrag: (RecyclerView.ViewHolder) -> Unit
        ) {
            title.text = item.name
            pinMark.visibility = if (item.pinIndex > 0) View.VISIBLE else View.GONE
            meta.text = buildMeta(itemView.context, item)
            play.visibility = if (item.type == "video") View.VISIBLE else View.GONE
            loadThumbnail(preview, thumbFile)
            // The whole cell is passed as the tap target, so tapping anywhere on it toggles or
            // opens the entry.
            bindCheckbox(itemView, check, item, isReorderMode, selectionLocked, isSelected, onClick, onChecked)
            // A grid cell is not treated as a swipe layout, so nothing is closed before the drag
            // starts.
            itemView.setOnLongClickListener {
                if (!dragEnabled) return@setOnLongClickListener false
                onStartDrag(this)
                true
            }
            applyTypeface(title, meta, check)
        }
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_TEXT = 2
        private const val TYPE_LIST = 3
        private const val TYPE_GRID = 4

        private fun applyTypeface(vararg views: TextView) {
            // The context comes from the first view; with no views there is nothing to set.
            val typeface = FontUtils.getTypeface(views.firstOrNull()?.context ?: return)
            views.forEach { it.typeface = typeface }
        }

        /**
         * Shared by list and grid rows. The listener is detached before setting the checked state
         * for the same recycling reason as in FileHolder, and taps are routed the same way.
         */
        private fun bindCheckbox(
            container: View,
            check: CheckBox,
            item: ResourceArchivePackage.ArchiveEntry,
            isReorderMode: Boolean,
            selectionLocked: Boolean,
            isSelected: Boolean,
            onClick: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onChecked: (ResourceArchivePackage.ArchiveEntry, Boolean) -> Unit
        ) {
            check.setOnCheckedChangeListener(null)
            // Checkboxes are hidden both in reorder mode and while selection is locked.
            check.visibility = if (isReorderMode || selectionLocked) View.GONE else View.VISIBLE
            check.isChecked = isSelected
            check.setOnCheckedChangeListener { _, checked ->
                onChecked(item, checked)
            }
            container.setOnClickListener {
                if (isReorderMode) {
                    onClick(item)
                } else if (!selectionLocked) {
                    check.isChecked = !check.isChecked
                }
            }
        }

        /**
         * Each action closes the swipe menu before its callback, so the row does not stay open
         * after pin, edit or delete. If the root is not a SwipeItemLayout, the close is skipped.
         */
        private fun bindItemActions(
            view: View,
            item: ResourceArchivePackage.ArchiveEntry,
            pinButton: TextView,
            editButton: TextView,
            deleteButton: TextView,
            onPin: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onEdit: (ResourceArchivePackage.ArchiveEntry) -> Unit,
            onDelete: (ResourceArchivePackage.ArchiveEntry) -> Unit
        ) {
            pinButton.setOnClickListener {
                (view as? SwipeItemLayout)?.close()
                onPin(item)
            }
            editButton.setOnClickListener {
                (view as? SwipeItemLayout)?.close()
                onEdit(item)
            }
            deleteButton.setOnClickListener {
                (view as? SwipeItemLayout)?.close()
                onDelete(item)
            }
        }

        private fun loadThumbnail(imageView: ImageView, file: File?) {
            // Clearing first cancels any load still running for the entry this recycled view
            // showed before, so a stale image cannot land on it.
            Glide.with(imageView).clear(imageView)
            // The file is checked again here because a cached thumbnail may have been deleted
            // since it was resolved.
            if (file != null && file.exists()) {
                Glide.with(imageView)
                    .load(file)
                    .apply(RequestOptions().disallowHardwareConfig())
                    .centerCrop()
                    .placeholder(R.drawable.sniffer_grid_placeholder)
                    .error(R.drawable.sniffer_grid_placeholder)
                    .into(imageView)
            } else {
                // With no usable file, the placeholder is set directly and no Glide request is
                // made.
                imageView.setImageResource(R.drawable.sniffer_grid_placeholder)
            }
        }

        /**
         * Produces the same size and mime text that FileHolder builds inline, for example "1.2 MB
         * · image/png", or the size alone when mime is blank.
         */
        private fun buildMeta(context: Context, item: ResourceArchivePackage.ArchiveEntry): String {
            val sizeText = Formatter.formatFileSize(context, item.size)
            val mimeText = if (item.mime.isBlank()) "" else " · ${item.mime.substringBefore(';')}"
            return "$sizeText$mimeText"
        }
    }
}
