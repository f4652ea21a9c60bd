/*
 * Edits one note as a vertical list of blocks: text items (type 0) and image or media items (type
 * 1), shown through a MultiTypeAdapter over an ItemList that always ends with a NoteEmpty
 * sentinel. The fields currentItem and currentPosition track the focused block, and the style
 * buttons, the style fragment and image insertion all act on that block. New media comes from the
 * media picker, the document picker or the camera, passes through the UCrop cropper or is stored
 * uncropped as a file path or prefixed URI, and ends in addImageItem. Saves go through
 * saveSubject: a timer pushes false every 10 s while the screen is resumed, and the back key or
 * the toolbar pushes true to save and then close. A keyboard height listener sizes the style panel
 * under the editor, and a visibility watcher shows or hides it.
 */
package com.jalvazo.time.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.aigestudio.wheelpicker.WheelPicker
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker
import com.aigestudio.wheelpicker.widgets.WheelYearPicker
import com.alibaba.fastjson.JSON
import com.drakeet.multitype.MultiTypeAdapter
import com.haibin.calendarview.CalendarView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.jalvazo.db.data.NoteStyle
import com.jalvazo.db.entity.Note
import com.jalvazo.db.entity.NoteItem
import com.jalvazo.time.R
import com.jalvazo.time.bean.NoteEmpty
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.fragment.second.TextStyleFragment
import com.jalvazo.time.keyboard.KeyboardHeightListener
import com.jalvazo.time.keyboard.KeyboardHelper
import com.jalvazo.time.provider.NoteEmptyProvider
import com.jalvazo.time.provider.NoteItemEditProvider
import com.jalvazo.time.provider.NoteTextProvider
import com.jalvazo.time.utils.DateUtils2
import com.jalvazo.time.utils.DensityUtils
import com.jalvazo.time.utils.ImagePreviewHelper
import com.jalvazo.time.utils.MainThreadUtils
import com.jalvazo.time.utils.NoteStyleUtils
import com.yalantis.ucrop.UCrop
import com.miroto.camera.liveplayer.LivePhotoPlayerView
import com.miroto.camera.picker.CameraPickerContract
import com.miroto.camera.videoeditor.CameraPurposeChecker
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.utils.KeyboardHeightHelper
import com.miroto.mumulibrary.utils.applyNavBarStyle
import com.miroto.utillibrary.util.ImagePickResultUtils
import com.miroto.utillibrary.util.ItemList
import com.miroto.utillibrary.util.StorageDirs
import com.miroto.utillibrary.widget.TopToolBar

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import event.NoteSelectEvent
import event.RefreshEvent2

class AddNote2Activity : BaseFragmentActivity(), View.OnClickListener, KeyboardHeightListener {
    /**
     * Working date changed by both date dialogs; it is copied into selectedDate only when a
     * dialog's confirm button is pressed.
     */
    private var tempDate = Calendar.getInstance()
    private val REQUEST_CODE_PICK = 10001
    private val REQUEST_CODE_CROP = 10002
    private var recyclerView: RecyclerView? = null
    /**
     * Backing list shared with the adapter. After loadNote it ends with one NoteEmpty, so the last
     * real block is always at size - 2.
     */
    private var noteItems: ItemList? = null
    /**
     * The focused block. loadNote either sets it or finishes the activity, so the handlers below
     * dereference it with !!.
     */
    private var currentItem: NoteItem? = null
    /**
     * Index of currentItem in noteItems. Every handler that changes currentItem also updates this
     * index so both point at the same row.
     */
    private var currentPosition = 0
    private var styleFragment: TextStyleFragment? = null

    private var keyboardHelper: KeyboardHelper? = null
    private var dateTipView: TextView? = null

    private val actionBarScrollLazy: HorizontalScrollView by lazy { findViewById(R.id.hsv_action_bar) }
    private val coordinatorLayoutLazy: CoordinatorLayout by lazy { findViewById(R.id.mCoordinatorLayout) }
    private val recyclerViewLazy: RecyclerView by lazy { findViewById(R.id.rv_add_note) }
    private val topToolBarLazy: TopToolBar by lazy { findViewById(R.id.top_tool_bar) }
    /**
     * 120 dp in pixels; at density 3.0 this is 360 px. Reported keyboard heights below this value
     * are not stored as the keyboard height.
     */
    private val minPanelHeightLazy: Int by lazy { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, resources.displayMetrics).toInt() }

    /**
     * Created in onCreate. Each value requests one save, and the Boolean says whether to close the
     * screen afterwards.
     */
    private var saveSubject: PublishSubject<Boolean>? = null
    var disposables: CompositeDisposable? = CompositeDisposable()
    var loadingPopup: BasePopupView? = null

    var actionFrame: FrameLayout? = null
    private var keyboardWatcher: KeyboardHeightHelper? = null

    private var adapter: MultiTypeAdapter? = null

    private var layoutManager: LinearLayoutManager? = null
    private var justifyCenterButton: ImageView? = null
    private var indentButton: ImageView? = null
    /**
     * Last keyboard height of at least minPanelHeightLazy, in pixels. It stays 0 until such a
     * height is reported, and updatePanelHeight then uses fallbacks.
     */
    private var keyboardHeight = 0
    private var justifyLeftButton: ImageView? = null
    private var italicButton: ImageView? = null
    private var boldButton: ImageView? = null
    private var underlineButton: ImageView? = null
    private var strikethroughButton: ImageView? = null
    private var textColorButton: ImageView? = null
    private var bigTextButton: ImageView? = null
    private var justifyRightButton: ImageView? = null
    private var insertImageButton: ImageView? = null
    private var outdentButton: ImageView? = null
    private var smallTextButton: ImageView? = null
    private var calendarView: CalendarView? = null

    /**
     * Holds the autosave timer. onResume recreates it and onPause disposes it and sets it to null,
     * so a timer runs only while the screen is resumed.
     */
    private var intervalDisposables: CompositeDisposable? = CompositeDisposable()
    /**
     * Source of the note's createDate. It starts at the current time and loadNote replaces it with
     * the stored date for a saved note.
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Stays -1 for a new note after loadNote reads the missing extra. After the first insert it
     * holds the new row id, and later saves update that row.
     */
    private var noteId: Long = 0L
    /**
     * Once true, saveNote updates the existing row and rewrites its items instead of inserting a
     * new note.
     */
    private var hasSavedNote = false // 标记是否已经保存过笔记

    private var keyboardVisible = false
    /**
     * Set when the panel is opened while the keyboard is still showing, so the keyboard-hidden
     * callback that follows does not set the panel back to GONE.
     */
    private var ignoreVisibilityChange = false // 忽略键盘状态变化

    /**
     * Result of the multi-select media picker. Canceled results are dropped before the items are
     * read.
     */
    private val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            handlePickerResult(result.data)
        }

    /**
     * Result of the editor that opens for a single live photo or video.
     */
    private val editLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            handleEditorResult(result.data)
        }

    /**
     * OpenDocument returns null when the user cancels. The request for persistable read access may
     * fail, for example when the provider does not offer it; the failure is only logged and the
     * image is still added.
     */
    private val openDocumentLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri == null) return@registerForActivityResult
            runCatching {
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.onFailure { Log.error(it) }
            addImageFromUri(uri)
        }

    /**
     * TakePicture writes into the URI passed by launchCamera, and pendingCapture holds the
     * matching file. On failure or cancel that file is deleted, so no empty capture file is left
     * behind.
     */
    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val pending = pendingCapture ?: return@registerForActivityResult
            pendingCapture = null
            if (success) {
                addImageFromPath(pending.file.absolutePath)
            } else {
                runCatching { pending.file.delete() }
            }
        }

    /**
     * Set just before the camera is launched and cleared as soon as its result arrives.
     */
    private var pendingCapture: ImagePickResultUtils.CameraImageResult? = null

    companion object {
        const val NOTE_ID = "noteId"
        /**
         * Marks block content that is an encoded live-photo or video URI rather than a file path.
         * isLivePhotoPath and toLivePhotoPath both test for it.
         */
        private const val LIVE_PHOTO_PREFIX = "mooda-live-photo://"
        /**
         * 30 × 1024 × 1024 = 31,457,280 bytes, passed to the picker as the per-item size limit.
         */
        private const val MAX_VIDEO_SIZE = 30L * 1024L * 1024L
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AddNote2Activity::class.java))
        }

        /**
         * Opens an existing note; loadNote reads NOTE_ID and loads that note's items.
         */
        fun startActivityWithNoteId(context: Context, noteId: Long) {
            val intent = Intent(context, AddNote2Activity::class.java)
            val bundle = Bundle()
            bundle.putLong(NOTE_ID, noteId)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Pushes a save-and-close request. If saveNote finds neither text nor image it writes nothing,
     * but the flag is still emitted, so an empty note simply closes.
     */
    private fun showSaveProgress() {
        if (keyboardVisible) {
            com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
        }
        this.loadingPopup = XPopup.Builder(this)
                .asLoading("保存中...")
                .show()
        // The popup is dismissed in the observer's onNext just before finish, or in the pipeline's
        // catch block when saveNote throws.
        saveSubject!!.onNext(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handleCropResult(result: Intent) {
        // The crop destination is a file URI, so its path is used directly as the image block's
        // content.
        val resultUri = UCrop.getOutput(result)
        if (resultUri == null || resultUri.path == null) return
        addImageItem(resultUri.path!!)
    }

    private fun applySelectedTint(view: ImageView) {
        view.setColorFilter(ContextCompat.getColor(this, R.color.subject_color))
    }

    private fun applyDefaultTint(view: ImageView) {
        view.setColorFilter(ContextCompat.getColor(this, R.color.tintColor))
    }

    /**
     * Recolors only the EditText of the focused row while its holder is attached; a detached row
     * returns early. The color is a string parsed with toColorInt, such as "#FF0000", and an empty
     * value falls back to the default text color.
     */
    private fun refreshTextColor() {
        val holder = recyclerView?.findViewHolderForAdapterPosition(currentPosition) ?: return
        val editText = holder.itemView.findViewById<EditText?>(R.id.tv_edit) ?: return
        val colorStr = currentItem?.noteStyle?.textColor
        val color = if (!TextUtils.isEmpty(colorStr)) colorStr!!.toColorInt()
        else ContextCompat.getColor(this, R.color.common_text_color)
        editText.setTextColor(color)
    }

    /**
     * Mirrors the focused block's style on the toolbar buttons. Alignment is reset on all three
     * buttons, then one is selected: gravity 0 is left, 1 is center and 2 is right. Any other
     * value leaves all three untinted.
     */
    private fun updateStyleButtons(noteStyle: NoteStyle?) {
        if (noteStyle == null) return
        if (noteStyle.italic == 1) applySelectedTint(italicButton!!) else applyDefaultTint(italicButton!!)
        if (noteStyle.bold == 1) applySelectedTint(boldButton!!) else applyDefaultTint(boldButton!!)
        if (noteStyle.underline == 1) applySelectedTint(underlineButton!!) else applyDefaultTint(underlineButton!!)
        if (noteStyle.strikeThrough == 1) applySelectedTint(strikethroughButton!!) else applyDefaultTint(strikethroughButton!!)
        applyDefaultTint(justifyLeftButton!!)
        applyDefaultTint(justifyCenterButton!!)
        applyDefaultTint(justifyRightButton!!)
        when (noteStyle.textGravity) {
            0 -> applySelectedTint(justifyLeftButton!!)
            1 -> applySelectedTint(justifyCenterButton!!)
            2 -> applySelectedTint(justifyRightButton!!)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addImageItem(imagePath: String) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        currentItem!!.isFocurs = false
        // newNoteItem copies the focused block's style, so the image block inherits its
        // formatting.
        val imageItem = newNoteItem(1)
        val style = imageItem.noteStyle
        style.width = options.outWidth
        style.height = options.outHeight
        imageItem.content = imagePath
        // Inserts right after the focused block and moves focus to the image. Example: [text,
        // empty] with position 0 becomes [text, image, empty], with position 1.
        noteItems!!.add(currentPosition + 1, imageItem)
        currentItem = imageItem
        currentPosition++
        if (noteItems!![currentPosition + 1] is NoteEmpty) {
            val textItem = newNoteItem(0)
            textItem.isFocurs = false
            noteItems!!.add(currentPosition + 1, textItem)
        }
        adapter!!.notifyDataSetChanged()
        recyclerView!!.scrollToPosition(currentPosition)
    }

    private fun showKeyboard(view: View?) {
        view?.let { com.miroto.utillibrary.util.KeyboardUtils.showSoftInput(it) }
    }

    /**
     * Several picked items go straight into the note. A single live photo or video goes through
     * the editor first, and a single still image goes through addImageFromUri, which may crop it.
     */
    private fun handlePickerResult(data: Intent?) {
        val items = CameraPickerContract.getResultMediaItems(data)
        if (items.isEmpty()) return
        if (items.size > 1) {
            addImagesFromPicker(items)
            return
        }
        val item = items.first()
        when (item.kind) {
            "live_photo" -> openEditor(item.mediaUri, true)
            "video" -> openEditor(item.mediaUri, false)
            else -> addImageFromUri(item.mediaUri)
        }
    }

    /**
     * Only the first URI returned by the editor is used, stored in the prefixed form rather than
     * as a file path.
     */
    private fun handleEditorResult(data: Intent?) {
        val sources = CameraPurposeChecker.extractUris(data)
        val uri = sources.firstOrNull() ?: return
        val stored = uri.toString()
        val finalPath = toLivePhotoPath(stored)
        addImageItem(finalPath)
    }

    private fun openEditor(uri: Uri, isLivePhoto: Boolean) {
        val intent = CameraPurposeChecker.buildEditorIntent(this, listOf(uri), isLivePhoto)
        editLauncher.launch(intent)
    }

    /**
     * Batch insert without cropping. Live photos and videos are stored as prefixed URIs and still
     * images as file paths; an item whose cache copy fails is skipped. Each item is inserted after
     * the previous one, so the picked order is kept.
     */
    private fun addImagesFromPicker(items: List<CameraPickerContract.ResultMediaItem>) {
        items.forEach { item ->
            val path = if (item.isLivePhoto || item.isVideo) {
                val stored = item.mediaUri.toString()
                toLivePhotoPath(stored)
            } else {
                getPathFromUri(item.mediaUri)
            }
            if (path != null) {
                addImageItem(path)
            }
        }
    }

    private fun openDocumentPicker() {
        try {
            if (keyboardVisible) {
                com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
            }
            openDocumentLauncher.launch(arrayOf("image/*"))
        } catch (e: Exception) {
            com.miroto.mumulibrary.extentions.Log.error(e)
            com.miroto.mumulibrary.extentions.showText("无法打开文件选择器")
        }
    }

    /**
     * GIF and WebP files are detected by content type or by path, then copied to the cache
     * uncropped, because the crop step re-encodes to PNG and would keep only one frame. If the
     * copy fails, nothing is added. All other images go to the cropper.
     */
    private fun addImageFromUri(uri: Uri) {
        val isGif = ImagePickResultUtils.isGifUri(this, uri)
            || ImagePickResultUtils.isGifPath(uri.path)
        val isWebp = ImagePickResultUtils.isWebpUri(this, uri)
            || ImagePickResultUtils.isWebpPath(uri.path)
        if (isGif || isWebp) {
            val file = ImagePickResultUtils.saveImageToCache(this, uri, "img_note_original")
            if (file != null) {
                addImageItem(file.absolutePath)
            }
            return
        }
        startCrop(uri)
    }

    /**
     * The camera's own output file. GIF and WebP are detected by path only; anything else is
     * cropped from a file URI.
     */
    private fun addImageFromPath(path: String) {
        val isGif = ImagePickResultUtils.isGifPath(path)
        val isWebp = ImagePickResultUtils.isWebpPath(path)
        if (isGif || isWebp) {
            addImageItem(path)
            return
        }
        val uri = Uri.fromFile(File(path))
        startCrop(uri)
    }

    /**
     * The output file and URI are created before the camera starts. If creation throws, a message
     * is shown and pendingCapture is left unset.
     */
    private fun launchCamera() {
        val result = try {
            ImagePickResultUtils.createCameraOutput(this, "img_note_camera")
        } catch (t: Throwable) {
            Log.error(t)
            com.miroto.mumulibrary.extentions.showText("无法打开相机")
            return
        }
        pendingCapture = result
        takePictureLauncher.launch(result.uri)
    }

    /**
     * The keyboard is hidden before the permission prompt appears. A denial does nothing, and
     * onGranted runs only on success.
     */
    private fun requestCameraPermission(onGranted: () -> Unit) {
        com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
        val requiredPermissions = com.miroto.mumulibrary.extentions.newArrayMap(
            Manifest.permission.CAMERA to "照相机"
        )
        PermissionController(this).requestPermissionGroup(
            name = "为了插入图片，我们",
            permissionMap = requiredPermissions,
            success = onGranted,
            fail = {}
        )
    }

    /**
     * Lets the user pick up to 9 mixed items, each limited to MAX_VIDEO_SIZE. Errors while
     * building or launching the intent are only logged.
     */
    private fun openMediaPicker() {
        if (keyboardVisible) {
            com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
        }
        try {
            val intent = CameraPickerContract.buildIntent(
                context = this,
                maxSelection = 9,
                mixedMediaMode = true,
                pictureLiveMode = false,
                livePhotoIndicatorOnPicture = true,
                maxMediaSizeBytes = MAX_VIDEO_SIZE,
                pickerPurpose = "insertlive",
                submitText = "确认",
                freeMaxSelection = 1,
                selectionGateKey = "multi_image_insert"
            )
            pickImageLauncher.launch(intent)
        } catch (t: Throwable) {
            Log.error(t)
        }
    }

    private fun isLivePhotoPath(path: String?): Boolean {
        return path != null && path.startsWith(LIVE_PHOTO_PREFIX)
    }

    private fun toLivePhotoPath(uriString: String): String {
        return if (isLivePhotoPath(uriString)) uriString else LIVE_PHOTO_PREFIX + Uri.encode(uriString)
    }

    /**
     * A file URI with a path is used as is. Any other URI is copied into the cache, and the result
     * is null when that copy fails.
     */
    private fun getPathFromUri(uri: Uri): String? {
        if (uri.scheme.equals("file", true)) {
            val filePath = uri.path
            if (!filePath.isNullOrBlank()) {
                return filePath
            }
        }
        val cached = ImagePickResultUtils.saveImageToCache(this, uri, "img_note_original")
        return cached?.absolutePath
    }

    @SuppressLint("SimpleDateFormat")
    private fun showDateDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_decday_choose_date, null)
        calendarView = dialogView.findViewById(R.id.calendarView)
        dateTipView = dialogView.findViewById(R.id.tv_date_tip)
        dialogView.findViewById<View>(R.id.rl_top).setOnClickListener { showYearMonthPicker() }
        calendarView!!.setOnMonthChangeListener { year: Int, month: Int ->
            val calendar = Calendar.getInstance()
            // The day is set to 1 before the year and month change, so a day such as the 31st
            // cannot roll the date into the following month.
            calendar[Calendar.DATE] = 1
            calendar[Calendar.YEAR] = year
            // The calendar library numbers months 1 to 12, while java.util.Calendar uses 0 to 11.
            calendar[Calendar.MONTH] = month - 1
            val thisMonth = DateUtils2.DATE_FORMAT.format(Calendar.getInstance().time)
            val currentMonth = DateUtils2.DATE_FORMAT.format(calendar.time)
            // When the shown month is the current month, the day becomes today's day of the month;
            // in any other month it is the 1st.
            if (DateUtils2.monthsBetween(currentMonth, thisMonth) == 0)
                calendar[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
            else calendar[Calendar.DATE] = 1
            dateTipView!!.text = SimpleDateFormat("yyyy年MM月").format(calendar.time)
            tempDate = calendar
        }
        calendarView!!.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                // Only taps change tempDate; selections made by scrollToCalendar arrive with
                // isClick false and are ignored.
                if (isClick) {
                    tempDate = Calendar.getInstance()
                    tempDate[Calendar.YEAR] = calendar.year
                    tempDate[Calendar.MONTH] = calendar.month - 1
                    tempDate[Calendar.DATE] = calendar.day
                    dateTipView!!.text = SimpleDateFormat("yyyy年MM月").format(tempDate.time)
                }
            }
        })
        dateTipView!!.text = SimpleDateFormat("yyyy年MM月").format(tempDate.time)
        // The dialog opens at tempDate, converted back to the library's 1-based month.
        calendarView!!.scrollToCalendar(tempDate[Calendar.YEAR], tempDate[Calendar.MONTH] + 1, tempDate[Calendar.DATE], true)
        val typeface = FontUtils.getTypeface(this)
        val dialog = MaterialDialog(this)
            .apply { FontUtils.applyTypeface(this.view, typeface) }
            .customView(null, dialogView, true)
            .negativeButton(null, "取消")
            .positiveButton(null, "确定") {
                // A clone is stored, so later dialog edits to tempDate do not change the confirmed
                // date.
                selectedDate = tempDate.clone() as Calendar
            }
        dialog.show()
    }

    /**
     * Each wheel change updates tempDate at once. Confirm copies it into selectedDate and scrolls
     * the open calendar dialog, if there is one, to the chosen day.
     */
    private fun showYearMonthPicker() {
        val view = layoutInflater.inflate(R.layout.dialog_year_month_choose, null)
        val wpYear = view.findViewById<WheelYearPicker>(R.id.wp_year)
        val fontUtils = FontUtils.getTypeface(this)
        wpYear.typeface= fontUtils
        val wpMonth = view.findViewById<WheelMonthPicker>(R.id.wp_month)
        wpMonth.typeface= fontUtils
        wpYear.isCurved = true
        wpYear.isCyclic = true
        wpYear.yearStart = 1900
        wpYear.yearEnd = 2100
        wpYear.setItemTextColor(ContextCompat.getColor(this, R.color.dark_grey))
        wpYear.setItemTextSize(DensityUtils.spToPx(this, 20f))
        wpYear.visibleItemCount = 3
        wpMonth.isCurved = true
        wpMonth.isCyclic = true
        wpMonth.setItemTextColor(ContextCompat.getColor(this, R.color.dark_grey))
        wpMonth.setItemTextSize(DensityUtils.spToPx(this, 20f))
        wpMonth.visibleItemCount = 3
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        wpYear.setSelectedItemTextColor(typedValue.data)
        wpMonth.setSelectedItemTextColor(typedValue.data)
        try {
            wpYear.selectedYear = tempDate[Calendar.YEAR]
            wpMonth.selectedMonth = tempDate[Calendar.MONTH] + 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The day is kept within the new month, so the 31st in a 30-day month gives the 30th.
        fun setKeepingDay(field: Int, value: Int) {
            val day = tempDate[Calendar.DATE]
            tempDate[Calendar.DATE] = 1
            tempDate[field] = value
            tempDate[Calendar.DATE] = minOf(day, tempDate.getActualMaximum(Calendar.DATE))
        }
        wpYear.setOnItemSelectedListener { _: WheelPicker?, data: Any?, _: Int -> setKeepingDay(Calendar.YEAR, data as Int) }
        // The wheel gives months 1 to 12, so 1 is subtracted for Calendar.MONTH.
        wpMonth.setOnItemSelectedListener { _: WheelPicker?, data: Any?, _: Int -> setKeepingDay(Calendar.MONTH, data as Int - 1) }
        val typeface = FontUtils.getTypeface(this)
        val dialog = MaterialDialog(this)
            .apply { FontUtils.applyTypeface(this.view, typeface) }
            .customView(null, view, true)
            .title(null, "日期")
            .positiveButton(null, "确定") {
                selectedDate = tempDate.clone() as Calendar
                val year = selectedDate[Calendar.YEAR]
                val month = selectedDate[Calendar.MONTH] + 1
                val day = selectedDate[Calendar.DATE]
                calendarView?.scrollToCalendar(year, month, day, true)
            }
            .negativeButton(null, "取消")
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.cancelable(false).cancelOnTouchOutside(false).show()
    }

    /**
     * The height comes from the stored keyboard height, then from the panel content's measured
     * height, then from 280 dp. Example: with no keyboard height yet and content measuring 600 px,
     * the panel gets 600 px. Layout params are reassigned only when the height changes, which
     * avoids an extra layout pass.
     */
    private fun updatePanelHeight() {
        val frame = actionFrame ?: return
        var height = keyboardHeight
        if (height <= 0) {
            val measured = measureFrameHeight()
            height = if (measured > 0) {
                measured
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    280f,
                    resources.displayMetrics
                ).toInt()
            }
        }
        val params = frame.layoutParams ?: return
        if (params.height != height) {
            params.height = height
            frame.layoutParams = params
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadNote() {
        // -1 means no note id was passed, so a new note is being created.
        noteId = intent.getLongExtra(NOTE_ID, -1L)
        if (noteId != -1L) {
            hasSavedNote = true // 标记已保存过笔记
            val items = DataRepository.getInstance().getNoteItems(noteId)
            noteItems!!.clear()
            for (i in items.indices) {
                val item = items[i]
                // A missing text content becomes "", so editing and merging always see a string.
                if (item.type == 0 && item.content == null) {
                    item.content = ""
                }
                // Styles are stored as JSON. A block with empty styles keeps the noteStyle that
                // the entity already has.
                if (!TextUtils.isEmpty(item.styles)) {
                    item.noteStyle = JSON.parseObject(item.styles, NoteStyle::class.java)
                }
                if (i == 0) {
                    currentItem = item
                }
                noteItems!!.add(item)
            }
            // The sentinel always stays last, after all loaded blocks.
            noteItems!!.add(NoteEmpty())
        } else {
            currentItem = NoteItem()
            noteItems!!.add(currentItem!!)
            noteItems!!.add(NoteEmpty())
        }
        // Only a saved note with no blocks leaves currentItem null, and the screen then closes.
        if (currentItem == null) {
            finish()
            return
        }
        // The first block receives focus with the cursor at offset 0.
        currentItem!!.isFocurs = true
        currentItem!!.focursPosition = 0
        currentPosition = 0

        adapter!!.notifyDataSetChanged()

        // 首次进入时获取焦点并自动弹出键盘（仅对新建笔记）
        if (!hasSavedNote) {
            MainThreadUtils.postDelayedOnMain({
                com.miroto.utillibrary.util.KeyboardUtils.showSoftInput(recyclerViewLazy)
            }, 200)
        }

        // 初始化时间选择器，显示已保存的笔记时间
        if (hasSavedNote) {
            // The saved creation date becomes both the confirmed date and the working date shown
            // by the dialogs.
            val note = DataRepository.getInstance().getNote(noteId)
            selectedDate.time = DateUtils2.parseDateTime(note.createDate)
            tempDate = selectedDate.clone() as Calendar
        }
    }

    /**
     * Both toolbar side buttons save and close the screen. The second right-side text opens the
     * date dialog.
     */
    private fun setupTopBar() {
        topToolBarLazy.setTitle(title.toString())
        topToolBarLazy.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onCenterClick(v: View) {
                // 空实现
            }

            override fun onRightClick(v: View) {
                showSaveProgress()
            }

            override fun onLeftClick(v: View) {
                showSaveProgress()
            }
        })
        topToolBarLazy.setOnTopBarRightTxt2ClickListener { _: View -> showDateDialog() }
    }

    /**
     * Runs on the main thread through saveSubject. The note's content is the first non-empty text
     * item, and imgUrl is the first non-empty image path. For example, [text "", image "a.png",
     * text "hi"] gives content "hi" and imgUrl "a.png".
     */
    private fun saveNote() {
        val isUpdate = hasSavedNote
        val note = if (isUpdate) DataRepository.getInstance().getNote(noteId) else Note().apply {
            // New notes start with status 0.
            this.status = 0
        }
        // The creation date comes from selectedDate, which is set when a date dialog is
        // confirmed.
        note.createDate = DateUtils2.formatDateTime(selectedDate.time)
        note.updateDate = DateUtils2.formatDateTime(Date())
        var content = ""
        var imgUrl = ""
        for (item in noteItems!!) {
            if (item !is NoteItem) continue
            if (item.type == 0 && !TextUtils.isEmpty(item.content) && TextUtils.isEmpty(content)) {
                content = item.content.toString()
            }
            if (item.type == 1 && !TextUtils.isEmpty(item.content) && TextUtils.isEmpty(imgUrl)) {
                imgUrl = item.content.toString()
            }
        }
        // Neither text nor image: nothing is written, and no row or items are created or changed.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imgUrl)) return
        note.content = content
        note.imgUrl = imgUrl
        if (isUpdate) {
            DataRepository.getInstance().updateNote(note)
            // On update, all of the note's items are deleted and the loop below inserts the
            // current list again.
            DataRepository.getInstance().deleteNoteItemsByNoteId(noteId)
        } else {
            hasSavedNote = true // 设置已保存标志
            noteId = DataRepository.getInstance().insertNote(note)
            // The refresh event is posted only when a new note is first inserted.
            EventBus.getDefault().post(RefreshEvent2(2))
        }
        // position is the block's index in noteItems. Because the sentinel is last, the stored
        // positions of the real blocks run 0, 1, 2 and so on.
        for (i in noteItems!!.indices) {
            if (noteItems!![i] !is NoteItem) continue
            val noteItem = noteItems!![i] as NoteItem
            noteItem.noteId = noteId
            // Styles are serialized to JSON so that loadNote can parse them back into NoteStyle.
            noteItem.styles = JSON.toJSONString(noteItem.noteStyle)
            noteItem.position = i
            SystemClock.sleep(1)
            DataRepository.getInstance().insertNoteItemNow(noteItem)
        }
    }

    /**
     * A height at or above the threshold is stored and applied to the panel at once. A smaller
     * height, such as the one reported while the keyboard closes, only triggers a fallback resize,
     * and only when the panel is visible.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height >= minPanelHeightLazy) {
            keyboardHeight = height
            val params = actionFrame!!.layoutParams
            params.height = height
            actionFrame!!.layoutParams = params
        } else {
            if (actionFrame!!.visibility == View.VISIBLE) {
                updatePanelHeight()
            }
        }
    }

    /**
     * UCrop is started with start(this) and returns through this callback. Errors come back as
     * RESULT_ERROR, which is checked without regard to the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data!!)
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data!!)
        }
    }

    /**
     * Crops into the app's "images" directory under a millisecond timestamp name, keeping the
     * source aspect ratio within 1280 × 1280 and allowing a free-form crop box. PNG is lossless,
     * so the quality setting of 100 does not change the output.
     */
    private fun startCrop(uri: Uri) {
        val destinationFileName = "img_note" + System.currentTimeMillis() + ".png"
        val uCrop = UCrop.of(
            uri,
            Uri.fromFile(File(StorageDirs.dirFile(this,"images"), destinationFileName))
        )
        uCrop.useSourceImageAspectRatio()
        uCrop.withMaxResultSize(1280, 1280)
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        options.setCompressionQuality(100)
        options.setHideBottomControls(false)
        options.setFreeStyleCropEnabled(true)
        uCrop.withOptions(options)
        uCrop.start(this)
    }

    private fun handleCropError(result: Intent) {
        val cropError = UCrop.getError(result)
        if (cropError != null) {
            showText(cropError.message, 1)
        } else {
            showText("未知错误", 1)
        }
    }

    /**
     * The text color button opens or closes the style panel, and the image button opens the insert
     * dialog; both return without restyling. Every other button changes the focused block's style,
     * then refreshes the toolbar tints and rebinds the focused row.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.iv_action_txt_color) {
            toggleActionPanel()
            return
        } else if (v.id == R.id.iv_action_insert_image) {
            showInsertImageDialog()
            return
        } else if (v.id == R.id.iv_action_big) {
            NoteStyleUtils.adjustTextSize(currentItem!!.noteStyle, 1)
        } else if (v.id == R.id.iv_action_small) {
            NoteStyleUtils.adjustTextSize(currentItem!!.noteStyle, -1)
        } else if (v.id == R.id.iv_action_justify_left) {
            NoteStyleUtils.setTextGravity(currentItem!!.noteStyle, 0)
        } else if (v.id == R.id.iv_action_justify_center) {
            NoteStyleUtils.setTextGravity(currentItem!!.noteStyle, 1)
        } else if (v.id == R.id.iv_action_justify_right) {
            NoteStyleUtils.setTextGravity(currentItem!!.noteStyle, 2)
        } else if (v.id == R.id.iv_action_bold) {
            NoteStyleUtils.toggleBold(currentItem!!.noteStyle)
        } else if (v.id == R.id.iv_action_italic) {
            NoteStyleUtils.toggleItalic(currentItem!!.noteStyle)
        } else if (v.id == R.id.iv_action_underline) {
            NoteStyleUtils.toggleUnderline(currentItem!!.noteStyle)
        } else if (v.id == R.id.iv_action_strikethrough) {
            NoteStyleUtils.toggleStrikeThrough(currentItem!!.noteStyle)
        } else if (v.id == R.id.iv_action_indent) {
            NoteStyleUtils.addIndent(currentItem)
        } else if (v.id == R.id.iv_action_outdent) {
            NoteStyleUtils.removeIndent(currentItem)
        }
        updateStyleButtons(currentItem!!.noteStyle)
        adapter!!.notifyItemChanged(currentPosition)
    }

    /**
     * Opening the panel while the keyboard is up hides the keyboard and sets the flag that keeps
     * the watcher from closing the panel again.
     */
    private fun toggleActionPanel() {
        val panel = actionFrame!!
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
        } else {
            if (keyboardVisible) {
                com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
                // 设置标志，忽略接下来的键盘状态变化
                ignoreVisibilityChange = true
            }
            updatePanelHeight()
            panel.visibility = View.VISIBLE
        }
    }

    /**
     * The chosen entry is matched by its label text, so the two labels here and in the when
     * branches must stay identical.
     */
    private fun showInsertImageDialog() {
        if (keyboardVisible) {
            com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
        }
        val typeface = FontUtils.getTypeface(this)
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            .apply { FontUtils.applyTypeface(this.view, typeface) }
            .applyNavBarStyle(this)
            .title(null, "插入图片")
            .listItems(
                null,
                listOf("从相册选择", "拍照"),
                null,
                false
            ) { _, _, item ->
                when (item.toString()) {
                    "从相册选择" -> openMediaPicker()
                    "拍照" -> requestCameraPermission { launchCamera() }
                }
            }
        // Binds the dialog to this activity's lifecycle, so the library dismisses it when the
        // activity is destroyed.
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    /**
     * Measures the panel's first child at an exact width and an unbounded height. A GONE frame has
     * width 0, so the coordinator's width is used instead. The result is 0 when there is no child
     * or no usable width.
     */
    private fun measureFrameHeight(): Int {
        val frame = actionFrame ?: return 0
        val child = frame.getChildAt(0) ?: return 0
        var width = frame.width
        if (width <= 0) {
            width = coordinatorLayoutLazy.width
        }
        if (width <= 0) {
            return 0
        }
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        child.measure(widthSpec, heightSpec)
        return child.measuredHeight
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_note2)
        saveSubject = PublishSubject.create()
        title = "日记"

        recyclerView = findViewById(R.id.rv_add_note)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager

        // RecyclerView滚动监听，自动暂停实况照片播放
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Live photos pause as soon as the list starts dragging or settling, not only when it
            // comes to rest.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    pauseLivePhotos(recyclerView)
                }
            }
        })

        noteItems = ItemList()
        adapter = MultiTypeAdapter()

        val textProvider = NoteTextProvider(this, isShowTips = true)
        textProvider.setOnOperationListener(object : NoteTextProvider.TextOperationListener {
            // Merges this block into the text block above it and puts the cursor at the join.
            // Example: previous "ab" and current "cd" give "abcd" with the cursor at 2. Nothing
            // happens when the block above is an image.
            override fun onMergeWithPrevious(position: Int) {
                if (position <= 0) return
                if (noteItems!!.size <= position) return
                if (currentPosition == position - 1) return
                val previous = noteItems!![position - 1] as NoteItem
                val currentItem = noteItems!![position] as NoteItem
                if (previous.type == 0) {
                    previous.isFocurs = true
                    previous.focursPosition = previous.content?.length ?: 0
                    previous.content = (previous.content ?: "") + (currentItem.content ?: "")
                    noteItems!!.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                    this@AddNote2Activity.currentItem = previous
                    previous.isFocurs = true
                    currentPosition = position - 1
                }
            }

            // Keeps the model in step with each edit, so saveNote reads the latest text without
            // querying any views.
            override fun onTextChanged(position: Int, content: String, focursPosition: Int) {
                val item = noteItems!![position] as NoteItem
                item.content = content
                item.isFocurs = true
                item.focursPosition = focursPosition
            }

            // Moves the focus flag from the old block to the new one, then syncs the style panel
            // and toolbar tints to the new block's style.
            override fun onFocusItem(position: Int) {
                currentItem!!.isFocurs = false
                currentItem = noteItems!![position] as NoteItem
                currentItem!!.isFocurs = true
                currentPosition = position
                if (styleFragment != null) {
                    styleFragment!!.updateNoteStyle(currentItem!!.noteStyle)
                }
                updateStyleButtons(currentItem!!.noteStyle)
            }

            // The text before the cursor is cut at its first newline, and the text after the
            // cursor moves into a new block at position + 1. Example: before "ab\n" and after "cd"
            // give "ab" and a new block "cd", which takes the focus.
            override fun onSplitItem(position: Int, beforeContent: String, afterContent: String) {
                val item = noteItems!![position] as NoteItem
                if (beforeContent.contains("\n")) {
                    item.content = beforeContent.substring(0, beforeContent.indexOf("\n"))
                } else {
                    item.content = beforeContent
                }
                item.isFocurs = false
                val newItem = newNoteItem(0)
                newItem.content = afterContent
                noteItems!!.add(position + 1, newItem)
                adapter!!.notifyDataSetChanged()
                recyclerView!!.scrollToPosition(position + 1)
                this@AddNote2Activity.currentItem = newItem
                newItem.isFocurs = true
                currentPosition = position + 1
            }
        })

        val editProvider = NoteItemEditProvider(this)
        editProvider.setEditable(true)
        editProvider.setOnOperationListener(object : NoteItemEditProvider.OperationListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onDeleteClick(position: Int) {
                // After removal, focus moves to the item that now holds this index, if there is
                // one, and leaves the item that held it.
                noteItems!!.removeAt(position)
                if (noteItems!!.size > position) {
                    currentItem!!.isFocurs = false
                    currentItem = noteItems!![position] as NoteItem
                    currentItem!!.isFocurs = true
                    currentPosition = position
                }
                adapter!!.notifyDataSetChanged()
                if (noteItems!!.size > position) {
                    recyclerView!!.scrollToPosition(position)
                }
            }

            // Both the newly clicked row and the previously focused row are rebound. The old row
            // is notified before currentPosition changes, so it still points at the old block.
            override fun onItemClick(position: Int) {
                val item = noteItems!![position] as NoteItem
                item.isFocurs = true
                currentItem!!.isFocurs = false
                adapter!!.notifyItemChanged(position)
                adapter!!.notifyItemChanged(currentPosition)
                currentItem = item
                currentItem!!.isFocurs = true
                currentPosition = position
            }

            override fun onImageClick(position: Int) {
                previewImage(position)
            }
        })

        val emptyProvider = NoteEmptyProvider(this)
        emptyProvider.setOnOperationListener(object : NoteEmptyProvider.EmptyFocusListener {
            // Tapping the empty area below the list focuses the last real block, which sits just
            // before the sentinel. With fewer than 2 entries only the sentinel is left, so nothing
            // happens.
            override fun onFocusLastText() {
                if (noteItems!!.size < 2) return
                currentItem!!.isFocurs = false
                currentItem = noteItems!![noteItems!!.size - 2] as NoteItem
                currentItem!!.isFocurs = true
                currentPosition = noteItems!!.size - 2
                adapter!!.notifyItemChanged(currentPosition)
                showKeyboard(recyclerView)
            }
        })

        adapter!!.register(NoteEmpty::class.java, emptyProvider)

        // Blocks with type 1 use the image provider, and every other type is edited as text.
        adapter!!.register(NoteItem::class.java)
                .to(textProvider, editProvider)
                .withKotlinClassLinker { _, item ->
                    when (item.type) {
                        1 -> NoteItemEditProvider::class
                        else -> {
                            NoteTextProvider::class
                        }
                    }
                }

        // The adapter holds this same list instance, so every change to noteItems becomes visible
        // after a notify call.
        adapter!!.items = noteItems!!
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

        // Handle intent extras
        loadNote()

        // Action panel fragment
        actionFrame = findViewById(R.id.fl_action)
        // After recreation, the fragment manager may already hold a restored fragment with this
        // tag. That instance is reused and gets a fresh listener; otherwise the new fragment is
        // added synchronously. Any exception here is swallowed.
        styleFragment = TextStyleFragment()
        styleFragment!!.setOnActionPerformListener { type, extras ->
            applyStyle(type, extras)
        }
        try {
            val fm = supportFragmentManager
            val added = fm.findFragmentByTag("TextStyleFragment") as? TextStyleFragment
            if (added != null) {
                styleFragment = added
                styleFragment!!.setOnActionPerformListener { type, extras ->
                    applyStyle(type, extras)
                }
            }
            if (added == null) {
                fm.beginTransaction()
                        .replace(R.id.fl_action, styleFragment!!, "TextStyleFragment")
                        .commitNowAllowingStateLoss()
            }
        } catch (ignored: Throwable) {
        }

        // Enable keyboard support
        keyboardHelper = KeyboardHelper(this)
        // Posted so that the keyboard is requested after the first layout pass.
        findViewById<View>(R.id.mCoordinatorLayout).post { keyboardHelper!!.showKeyboard() }

        textColorButton = findViewById(R.id.iv_action_txt_color)
        insertImageButton= findViewById(R.id.iv_action_insert_image)
        bigTextButton = findViewById(R.id.iv_action_big)
        smallTextButton = findViewById(R.id.iv_action_small)
        justifyLeftButton = findViewById(R.id.iv_action_justify_left)
        justifyRightButton = findViewById(R.id.iv_action_justify_right)
        justifyCenterButton = findViewById(R.id.iv_action_justify_center)
        boldButton = findViewById(R.id.iv_action_bold)
        italicButton = findViewById(R.id.iv_action_italic)
        underlineButton = findViewById(R.id.iv_action_underline)
        strikethroughButton = findViewById(R.id.iv_action_strikethrough)
        indentButton = findViewById(R.id.iv_action_indent)
        outdentButton = findViewById(R.id.iv_action_outdent)
        textColorButton!!.setOnClickListener(this)
        insertImageButton!!.setOnClickListener(this)
        bigTextButton!!.setOnClickListener(this)
        boldButton!!.setOnClickListener(this)
        italicButton!!.setOnClickListener(this)
        smallTextButton!!.setOnClickListener(this)
        strikethroughButton!!.setOnClickListener(this)
        underlineButton!!.setOnClickListener(this)
        justifyLeftButton!!.setOnClickListener(this)
        justifyRightButton!!.setOnClickListener(this)
        justifyCenterButton!!.setOnClickListener(this)
        indentButton!!.setOnClickListener(this)
        outdentButton!!.setOnClickListener(this)
        // Saves run one at a time, in the order requested, on the main thread. The Boolean only says
        // whether to close the screen afterwards: the autosave timer sends false, and the back key
        // and the toolbar send true. concatMap keeps a timer save and a closing save from
        // overlapping.
        saveSubject!!.concatMap { leaveAfterSave ->
            Observable.create { e: ObservableEmitter<Boolean> ->
                try {
                    // If the save throws, the popup is dismissed and the inner stream completes
                    // without a value, so the screen stays open.
                    saveNote()
                } catch (t: Throwable) {
                    Log.error(t)
                    loadingPopup?.dismiss()
                    e.onComplete()
                    return@create
                }
                e.onNext(leaveAfterSave)
                e.onComplete()
            }.subscribeOn(AndroidSchedulers.mainThread())
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is collected so that onDestroy can dispose it.
                        disposables!!.add(d)
                    }

                    override fun onNext(value: Boolean) {
                        // A false value from the autosave timer changes nothing on screen.
                        if (value) {
                            loadingPopup?.dismiss()
                            // noteId is the inserted id after the first save. For a new note that
                            // was never written because it was empty, it is still -1.
                            EventBus.getDefault().post(NoteSelectEvent(noteId))
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.error(e)
                    }

                    override fun onComplete() {}
                })

        setupTopBar()

        // Setup keyboard height helper for action panel visibility
        keyboardWatcher = KeyboardHeightHelper(this)
        keyboardWatcher!!.register(coordinatorLayoutLazy) { visible ->
            keyboardVisible = visible
            // The flag is consumed by exactly one visibility callback, the keyboard-hidden event
            // that follows opening the panel.
            if (ignoreVisibilityChange) {
                // 如果设置了忽略标志，跳过这次变化
                ignoreVisibilityChange = false
                return@register
            }
            if (visible) {
                // When keyboard is visible, hide the panel but keep its space
                actionFrame!!.visibility = View.INVISIBLE
            } else {
                // When keyboard is hidden, remove the panel
                if (actionFrame!!.visibility != View.GONE) {
                    actionFrame!!.visibility = View.GONE
                }
            }
        }
        OverScrollDecoratorHelper.setUpOverScroll(actionBarScrollLazy)
    }

    /**
     * Disposing the save subscription also stops any saves still queued. The keyboard helpers are
     * released after that.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (disposables != null && !disposables!!.isDisposed) {
            disposables!!.dispose()
        }
        keyboardHelper!!.release()
        keyboardWatcher?.let {
            it.unregister()
            keyboardWatcher = null
        }
    }

    /**
     * Stopping the timer here means no autosave runs while the screen is paused. A panel that is
     * only holding space for the keyboard is removed from the layout.
     */
    override fun onPause() {
        super.onPause()
        if (intervalDisposables != null && !intervalDisposables!!.isDisposed) {
            intervalDisposables!!.dispose()
            intervalDisposables = null
        }
        keyboardHelper!!.setActivity(null)
        // If panel is in INVISIBLE state when pausing, hide it
        if (actionFrame!!.visibility == View.INVISIBLE) {
            actionFrame!!.visibility = View.GONE
        }
    }

    /**
     * The first autosave comes 10 s after resume, then one every 10 s. Observable.interval emits
     * on RxJava's computation scheduler, and the inner subscribeOn in the save pipeline moves the
     * save itself to the main thread.
     */
    override fun onResume() {
        super.onResume()
        keyboardHelper!!.setActivity(this)
        intervalDisposables = CompositeDisposable()
        Observable.interval(10000, 10000, TimeUnit.MILLISECONDS).subscribe(object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                intervalDisposables!!.add(d)
            }

            override fun onNext(t: Long) {
                saveSubject!!.onNext(false)
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
    }

    /**
     * Back works in layers: the first press hides the keyboard, the next closes the style panel,
     * and the last saves and closes. Returning true stops the default back handling from finishing
     * the screen at once.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (keyboardVisible) {
            // Hide keyboard first
            com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
        } else {
            val panel = actionFrame!!
            // Check if the action panel is showing
            if (panel.visibility == View.VISIBLE) {
                // Hide the action panel
                panel.visibility = View.GONE
            } else {
                if (keyboardVisible) {
                    com.miroto.utillibrary.util.KeyboardUtils.hideSoftInput(this)
                }
                showSaveProgress()
            }
        }
        return true
    }

    /**
     * New blocks start focused with empty content and a clone of the focused block's style, so
     * formatting carries over. If cloning fails, noteStyle is left as NoteItem() created it.
     */
    private fun newNoteItem(type: Int): NoteItem {
        val item = NoteItem()
        item.type = type
        item.sync = 0
        item.isFocurs = true
        item.focursPosition = 0
        item.content = ""
        try {
            item.noteStyle = currentItem!!.noteStyle.clone() as NoteStyle
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return item
    }

    /**
     * These codes come from TextStyleFragment and differ from the button mapping: 2 means right, 3
     * left and 4 center. Code 5 takes a color string from extras[0]. The fragment, text color,
     * tints and row are then all refreshed from the new style.
     */
    private fun applyStyle(type: Int, extras: Array<out Any?>?) {
        when (type) {
            0 -> NoteStyleUtils.adjustTextSize(currentItem!!.noteStyle, 1)
            1 -> NoteStyleUtils.adjustTextSize(currentItem!!.noteStyle, -1)
            2 -> NoteStyleUtils.setTextGravity(currentItem!!.noteStyle, 2)
            3 -> NoteStyleUtils.setTextGravity(currentItem!!.noteStyle, 0)
            4 -> NoteStyleUtils.setTextGravity(currentItem!!.noteStyle, 1)
            5 -> if (extras != null && extras.isNotEmpty()) {
                NoteStyleUtils.setTextColor(currentItem!!.noteStyle, extras[0] as String)
            }

            6 -> NoteStyleUtils.toggleBold(currentItem!!.noteStyle)
            7 -> NoteStyleUtils.toggleItalic(currentItem!!.noteStyle)
            8 -> NoteStyleUtils.toggleUnderline(currentItem!!.noteStyle)
            9 -> NoteStyleUtils.toggleStrikeThrough(currentItem!!.noteStyle)

            10 -> NoteStyleUtils.addIndent(currentItem)
            11 -> NoteStyleUtils.removeIndent(currentItem)
        }
        if (styleFragment != null) {
            styleFragment!!.updateNoteStyle(currentItem!!.noteStyle)
        }
        refreshTextColor()
        updateStyleButtons(currentItem!!.noteStyle)
        adapter!!.notifyItemChanged(currentPosition)
    }

    /**
     * Collects every non-empty image path in list order and opens the preview at the clicked one.
     * indexOf returns the first match, so with paths [a, b, a], clicking the third image opens at
     * index 0.
     */
    private fun previewImage(position: Int) {
        val items = noteItems ?: return
        if (items.isEmpty()) return
        if(items.size<=position)return
        val item = items[position] as? NoteItem ?: return
        if (item.type != 1) return
        val clickedPath = item.content
        if (clickedPath == null || clickedPath.isEmpty()) return

        val paths = ArrayList<String>()
        for (entry in items) {
            val noteItem = entry as? NoteItem ?: continue
            if (noteItem.type != 1) continue
            val imagePath = noteItem.content
            if (imagePath == null || imagePath.isEmpty()) continue
            paths.add(noteItem.content!!)
        }
        if (paths.isEmpty()) return
        val initialIndex = paths.indexOf(item.content)
        ImagePreviewHelper.show(this, initialIndex, paths)
    }

    /**
     * Only the list's attached children are checked, and rows without a live-photo player are
     * skipped.
     */
    private fun pauseLivePhotos(recyclerView: RecyclerView) {
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val livePhotoPlayerView = child.findViewById<LivePhotoPlayerView>(R.id.live_photo_player)
            livePhotoPlayerView?.cooldownAfterGesture()
        }
    }
}
