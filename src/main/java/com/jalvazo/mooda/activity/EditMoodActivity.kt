/*
 * Hosts a single mood diary entry for writing, editing, read-only viewing or sharing as an image,
 * with the mode taken from the flags on the EditMoodParameter read in onCreate. The MoodaEditText
 * holds the entry, and a strip of toolbar buttons toggles text styles and opens colour or weather
 * panels in the hold_fragment container. It also inserts the time and switches location and
 * animation on or off. Picked or captured images are checked by format, re-encoded or cropped
 * where needed, and posted on the "upload_img_res" bus, whose observer inserts them into the
 * editor. Saving goes through loadDiary, which copies editor state into parameter.diary, sometimes
 * after a fresh location fix, and then stores it through DBManager. In share mode the laid-out
 * entry is captured after a short delay, handed to a share sheet, and the activity finishes when
 * it resumes.
 */
package com.jalvazo.mooda.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.MimeTypeMap
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.haibin.calendarview.LunarCalendar
import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.EditSuccessEvent
import com.jalvazo.mooda.data.UploadImgRes
import com.jalvazo.mooda.data.Weather
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.EditMoodParameter
import com.jalvazo.mooda.fragment.AudioFragment
import com.jalvazo.mooda.fragment.CommonDialog
import com.jalvazo.mooda.fragment.MoodTitleDialog
import com.jalvazo.mooda.fragment.PickColorBgFragment
import com.jalvazo.mooda.fragment.PickColorFragment
import com.jalvazo.mooda.fragment.PickWeatherFragment
import com.jalvazo.mooda.fragment.StickFragment
import com.jalvazo.mooda.span.MoodaEditTextCallback
import com.jalvazo.mooda.sticker.MyScrollView
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.utillibrary.util.KeyboardUtils
import com.jalvazo.mooda.utils.ShareUtils
import com.jalvazo.mooda.utils.ViewClickBinder
import com.jalvazo.mooda.widget.MoodaEditText
import com.jalvazo.mooda.widget.LoadingDialog
import com.yalantis.ucrop.UCrop
import com.miroto.camera.picker.CameraPickerContract
import com.miroto.camera.videoeditor.CameraPurposeChecker
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.controller.SubjectColorController
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.dp2px
import com.miroto.mumulibrary.extentions.getSubjectColorDrawable
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showToast
import com.miroto.mumulibrary.extentions.toast
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.utils.applyNavBarStyle
import com.miroto.mumulibrary.utils.withFonts
import com.miroto.mumulibrary.utils.KeyboardHeightHelper
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.controller.UtilLibraryController
import com.miroto.utillibrary.util.ImagePickResultUtils
import com.miroto.utillibrary.util.StorageDirs
import com.miroto.utillibrary.widget.TopToolBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class EditMoodActivity : BaseFragmentActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set once in onCreate from the intent extra; its diary object is changed in place during the
     * session by loadDiary, changeMood, applyTitle and the animation toggle, so it is the object
     * that gets stored. Its isAdd, isEdit, isScan and isShare flags pick the mode.
     */
    lateinit var parameter: EditMoodParameter

    /**
     * Non-null while the text colour panel is added to hold_fragment; the colour and weather
     * buttons close the other two panels before opening their own, so at most one of these three
     * is shown at a time.
     */
    private var textColorFragment: Fragment? = null
    private var textBgColorFragment: Fragment? = null
    private var weatherFragment: Fragment? = null
    /**
     * The sticker or audio panel opened by onKeyboardChanged after the keyboard hides; outside
     * code can also set it through setToolFragment.
     */
    private var toolFragment: Fragment? = null
    private var layoutHelper: KeyboardHeightHelper? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Becomes true once any image or video is inserted; loadDiary then sets isAllResUpload to
     * false on the stored diary.
     */
    private var imageUploaded = false
    /**
     * Holds the camera output file between launching the camera and its result; handleCameraResult
     * consumes it once and ignores any result that arrives while it is null.
     */
    private var pendingCameraResult: ImagePickResultUtils.CameraImageResult? = null
    private var weather: Weather? = null
    /**
     * Whether a location is attached: restored in initPage from the diary, toggled by the location
     * button, and checked by loadDiary to decide whether to fetch a fix before saving.
     */
    private var hasLocation = false
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Stays true in share mode until the snapshot timer fires; while true, back and home keys are
     * swallowed, and once false, onResume finishes the activity.
     */
    private var shareActive = true
    /**
     * Id of the face or voice button tapped to open a panel, or -1 for none; onKeyboardChanged
     * reads it after the keyboard hides and then resets it.
     */
    private var selectedToolId: Int = -1

    /**
     * The launchers are registered as field initializers, which run before the activity starts, as
     * the Activity Result API requires.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success -> handleCameraResult(success) }

    private val pickImagesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handlePickerResult(result) }

    private val pickVideoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleVideoResult(result) }

    /**
     * Address text from the last location-button fix, shown in the location row; loadDiary asks
     * for a new fix instead of reading this value.
     */
    private var locationAddress = ""

    /**
     * Returns true if either diary is null, so an entry never stored before always counts as
     * changed; otherwise it compares the listed fields one by one and stops at the first
     * difference.
     */
    private fun isDiaryChanged(stored: MoodaDiary?, edited: MoodaDiary?): Boolean {
        if (stored == null || edited == null) return true
        if (stored.moodid != edited.moodid) return true
        if (stored.moodTitle != edited.moodTitle) return true
        if (stored.alreadyInitHoliday != edited.alreadyInitHoliday) return true
        if (stored.alreadyUploadToServer != edited.alreadyUploadToServer) return true
        // The stored content is converted with htmlFromDbContent before comparing, because the
        // edited diary's content comes from the editor's htmlContent.
        if (getEditText().htmlFromDbContent(stored.content) != edited.content) return true
        if (stored.isAllResUpload != edited.isAllResUpload) return true
        if (stored.locationName != edited.locationName) return true
        if (stored.weather != edited.weather) return true
        if (stored.createdAt != edited.createdAt) return true
        if (stored.emptyMood != edited.emptyMood) return true
        if (stored.image_url != edited.image_url) return true
        if (stored.isAnimation() != edited.isAnimation()) return true
        return stored.tickers != edited.tickers
    }

    /**
     * Handles a camera file path: GIF and WebP skip cropping and go straight to uploadImage; JPEG
     * and PNG are cropped; other formats are re-encoded to JPEG and then cropped, and if
     * re-encoding fails the raw file is uploaded.
     */
    private fun handleImagePath(path: String) {
        if (
            !ImagePickResultUtils.isGifPath(path) &&
            !ImagePickResultUtils.isWebpPath(path)
        ) {
            if (isSupportedImage(Uri.fromFile(File(path)))) {
                startCrop(Uri.fromFile(File(path)))
            } else {
                val cropSource = compressImageToFile(Uri.fromFile(File(path)))
                if (cropSource != null) {
                    startCrop(cropSource)
                } else {
                    uploadImage(path)
                }
            }
            return
        }
        uploadImage(path)
    }

    /**
     * A file URI with a non-blank path is uploaded as is; any other URI, or a file URI without a
     * path, is copied to a file by handleOriginalImage first.
     */
    private fun handleImageUri(uri: Uri) {
        if (uri.scheme.equals("file", ignoreCase = true)) {
            val path = uri.path
            if (!path.isNullOrBlank()) {
                uploadImage(path)
                return
            }
        }
        handleOriginalImage(uri)
    }

    private fun handleVideoResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            insertEditedVideo(result.data)
        }
    }

    /**
     * Only the first URI returned by the video editor is used; it is inserted into the editor by
     * its string form, without going through the upload bus.
     */
    private fun insertEditedVideo(intent: Intent?) {
        val uri = CameraPurposeChecker.extractUris(intent).firstOrNull() ?: return
        getEditText().insertImageFromUrl(uri.toString())
        imageUploaded = true
        removeToolFragment()
    }

    /**
     * Clears the pending result before branching so that a repeated callback cannot handle the
     * same file twice.
     */
    private fun handleCameraResult(success: Boolean) {
        val data = pendingCameraResult ?: return
        pendingCameraResult = null
        if (success) {
            handleImagePath(data.file.absolutePath)
            return
        }
        // The camera was cancelled or failed, so the empty output file is deleted; any error from
        // delete is swallowed.
        runCatching { data.file.delete() }
    }

    private fun handlePickerResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            handleMultiSelect(result.data)
        }
    }

    /**
     * An empty result does nothing. A single item goes through the video editor, for live photos
     * and videos, or through the crop path; two or more go to the list overload, which never
     * crops.
     */
    private fun handleMultiSelect(intent: Intent?) {
        val results = CameraPickerContract.getResultMediaItems(intent)
        if (results.isEmpty()) {
            return
        }
        // For example, three photos selected at once skip the editor and cropper and are inserted
        // directly.
        if (results.size > 1) {
            handleMultiSelect(results)
            return
        }
        results.first().let { item ->
            when (item.kind) {
                "live_photo" -> launchVideoEditor(item.mediaUri, true)
                "video" -> launchVideoEditor(item.mediaUri, false)
                else -> handleSelectedUri(item.mediaUri)
            }
        }
    }

    /**
     * Inserts every picked item in order. Live photos and videos are added by URI, and still
     * images are copied to local files and inserted as uploaded IMAGE results. Items whose file
     * cannot be resolved are counted and reported in one toast at the end.
     */
    private fun handleMultiSelect(results: List<CameraPickerContract.ResultMediaItem>) {
        var failedCount = 0

        results.forEachIndexed { index, item ->
            if (item.isLivePhoto || item.isVideo) {
                getEditText().insertImageFromUrl(item.mediaUri.toString())
                imageUploaded = true
                return@forEachIndexed
            }

            // The item's index goes into the copy's file name so images from the same batch do not
            // overwrite one another.
            val imagePath = resolveImagePath(item.mediaUri, index)
            if (imagePath == null) {
                failedCount++
                return@forEachIndexed
            }

            getEditText().insertUploadedImage(UploadImgRes("IMAGE", imagePath, ""))
            imageUploaded = true
        }

        // Reports how many images failed; for example, two unreadable items out of five give a
        // count of 2.
        if (failedCount > 0) {
            toast("有${failedCount}张图片添加失败")
        }

        removeToolFragment()
    }

    /**
     * File URIs are used in place, and a blank path returns null. Other URIs are copied through
     * ImagePickResultUtils into files named "img_mood_original_0", "img_mood_original_1" and so
     * on, with null if copying fails.
     */
    private fun resolveImagePath(uri: Uri, index: Int): String? {
        if (uri.scheme.equals("file", ignoreCase = true)) {
            val path = uri.path
            return if (path.isNullOrBlank()) null else path
        }

        return ImagePickResultUtils
            .saveImageFile(this, uri, "img_mood_original_$index")
            ?.absolutePath
    }

    /**
     * Chooses a route for one picked still image: GIF or WebP, detected by content type or path,
     * is copied and uploaded uncropped; JPEG or PNG is cropped; any other format is re-encoded to
     * JPEG and cropped; and if that fails, the original is copied and uploaded.
     */
    private fun handleSelectedUri(uri: Uri) {
        if (
            ImagePickResultUtils.isGifUri(this, uri) ||
            ImagePickResultUtils.isGifPath(uri.path) ||
            ImagePickResultUtils.isWebpUri(this, uri) ||
            ImagePickResultUtils.isWebpPath(uri.path)
        ) {
            // If the copy fails the chain ends on null and nothing is uploaded or reported.
            ImagePickResultUtils
                .saveImageFile(this, uri, "img_mood_original")
                ?.absolutePath
                ?.let(::uploadImage)
            return
        }
        if (isSupportedImage(uri)) {
            startCrop(uri)
            return
        }
        val cropSource = compressImageToFile(uri)
        if (cropSource != null) {
            startCrop(cropSource)
            return
        }
        handleOriginalImage(uri)
    }

    /**
     * Copies the URI's content to a file and uploads its path; if copying fails, shows an
     * unsupported-format toast.
     */
    private fun handleOriginalImage(uri: Uri) {
        val path = ImagePickResultUtils.saveImageFile(this, uri, "img_mood_original")?.absolutePath
        if (path != null) {
            uploadImage(path)
        } else {
            toast("暂不支持该图片格式")
        }
    }

    /**
     * The source is first copied to a cache file so that UCrop reads a local file. The result is a
     * PNG in the "images" directory, named with the current millis, at most 1280 by 1280, with
     * free-style cropping. UCrop.start returns through onActivityResult with UCrop.REQUEST_CROP.
     */
    private fun startCrop(uri: Uri) {
        val cropSource = ImagePickResultUtils.saveImageToCache(this, uri, "img_mood_crop_source")
        // Without a readable copy there is nothing to crop, so the user is asked to pick again.
        if (cropSource == null) {
            toast("图片读取失败，请重新选择")
            return
        }
        val crop = UCrop.of(
            Uri.fromFile(cropSource),
            Uri.fromFile(
                File(
                    StorageDirs.dirFile(this, "images"),
                    "img_mood_${System.currentTimeMillis()}.png"
                )
            )
        ).useSourceImageAspectRatio().withMaxResultSize(1280, 1280)
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        options.setCompressionQuality(100)
        options.setHideBottomControls(false)
        options.setFreeStyleCropEnabled(true)
        crop.withOptions(options)
        crop.start(this)
    }

    /**
     * Accepts only JPEG or PNG. It checks three things in turn and the first that matches wins:
     * the resolver's MIME type, then the path's extension, then the extension the MIME type maps
     * to.
     */
    private fun isSupportedImage(uri: Uri): Boolean {
        val mimeType = contentResolver.getType(uri)?.lowercase(Locale.US)
        if (mimeType in IMAGE_MIME_TYPES) {
            return true
        }
        // Example: a path "/a/photo.PNG?x=1" becomes "photo.PNG", then "PNG", then "png", which
        // matches; a path without a dot gives "" and does not match.
        val extension = uri.path
            ?.substringBefore('?')
            ?.substringAfterLast('.', "")
            ?.lowercase(Locale.US)
        if (extension in IMAGE_EXTENSIONS) {
            return true
        }
        return MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(mimeType)
            ?.lowercase(Locale.US) in IMAGE_EXTENSIONS
    }

    // Re-encodes an image the cropper can't read as a JPEG file to crop from.
    private fun compressImageToFile(uri: Uri): Uri? {
        return runCatching {
            // runCatching is inline, so this return leaves compressImageToFile with null when the
            // bitmap cannot be decoded.
            val bitmap = decodeScaledBitmap(uri) ?: return null
            try {
                val outputDir = StorageDirs.getInternalDiskCacheDir(this, "images").apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
                val outputFile = File(outputDir, "img_mood_crop_source_${System.currentTimeMillis()}.jpg")
                // check throws if compress reports failure; runCatching catches it, logs it and
                // the method returns null.
                FileOutputStream(outputFile).use { output ->
                    check(bitmap.compress(Bitmap.CompressFormat.JPEG, 95, output))
                }
                Uri.fromFile(outputFile)
            } finally {
                // The bitmap is recycled in finally, after it has been written or the write has
                // failed, so it is freed on both paths.
                bitmap.recycle()
            }
        }.onFailure {
            Log.error(it)
        }.getOrNull()
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes pixels at the
     * sample size worked out from them. The stream is opened twice because the first pass consumes
     * it.
     */
    private fun decodeScaledBitmap(uri: Uri): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        val boundsInput = contentResolver.openInputStream(uri) ?: return null
        boundsInput.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        }
        // Non-positive bounds mean the stream is not a decodable image, so null is returned before
        // any pixels are decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null
        }

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = calcSampleSize(options.outWidth, options.outHeight)
        }
        return contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, decodeOptions)
        }
    }

    /**
     * Doubles the sample size until both sides fit within MAX_BITMAP_SIZE. Example: 10000×3000
     * gives 10000/1 > 4096, so 2; 10000/2 = 5000 > 4096, so 4; 2500 and 750 fit, so the result is
     * 4.
     */
    private fun calcSampleSize(width: Int, height: Int): Int {
        var scale = 1
        while (width / scale > MAX_BITMAP_SIZE || height / scale > MAX_BITMAP_SIZE) {
            scale *= 2
        }
        return scale
    }

    /**
     * enableEnhance is true only for live photos; the editor's result comes back through
     * pickVideoLauncher to handleVideoResult.
     */
    private fun launchVideoEditor(uri: Uri, enableEnhance: Boolean) {
        val intent = CameraPurposeChecker.buildEditorIntent(this, listOf(uri), enableEnhance)
        pickVideoLauncher.launch(intent)
    }

    private fun initToolbar() {
        getTopToolBar().setTitle(title.toString())
        getTopToolBar().setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(v: View) {
                // When the entry is only being viewed there is nothing to save, so back exits at
                // once; in add or edit mode it goes through the save prompt.
                if (!parameter.isEdit && !parameter.isAdd) {
                    exitActivity()
                } else {
                    confirmExit()
                }
            }

            override fun onCenterClick(v: View) {
            }

            // Saves with the loading dialog and events, then exits. If a location is attached,
            // both happen only after the location callback fires.
            override fun onRightClick(v: View) {
                loadDiary { diary ->
                    saveDiary(diary, false)
                    exitActivity()
                }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initPage() {
        val moodaid = parameter.diary.id
        val date = DateUtils.idToDate(moodaid)
        setTitle(DateUtils.formatTitle(date))
        initToolbar()
        // The diary id is read as digits: characters 0 to 3 give the year, 4 to 5 the month and 6
        // to 7 the day; an id shorter than eight digits would throw here.
        val year = moodaid.toString().substring(0, 4).toInt()
        val month = moodaid.toString().substring(4, 6).toInt()
        val day = moodaid.toString().substring(6, 8).toInt()
        LunarCalendar.init(ActivityStackManager.getTopActivity())
        // A failure while computing the lunar text gives an empty holiday name instead of an
        // error.
        val holidayName = runCatching {
            LunarCalendar.getLunarText(year, month, day)
        }.getOrDefault("")
        val dayOfMonth = DateUtils.getDay(date)
        val week = DateUtils.getWeek(date)
        loadMoodIcon(dayOfMonth, week, holidayName)
        // Share mode shows a read-only entry without toolbar buttons, and waits for the first
        // layout pass before capturing it in onGlobalLayout.
        if (parameter.isShare) {
            getEditText().setInputPower(false)
            getTopToolBar().hideLeftButton()
            getTopToolBar().hideRightButton()
            getEditText().viewTreeObserver.addOnGlobalLayoutListener(this)
        } else if (parameter.isScan) {
            getEditText().setInputPower(false)
            getTopToolBar().hideRightButton()
        } else {
            getEditText().setInputPower(true)
            getEditText().setMoodaEditTextCallback(object : MoodaEditTextCallback {
                override fun onTitleClick() {
                    showTitleDialog()
                }

                override fun onMoodChange(moodId: Long) {
                    changeMood(moodId)
                }
            })
            initInputAndVoice()
            // Only the editable mode observes the upload bus, so images posted through uploadImage
            // reach onUploadResult only here.
            LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java)
                .observe(this) { res -> onUploadResult(res) }
        }
        applyAlignment(MoodaController.getTextGravityValue())
        findButtonAlign().setOnTouchListener { view, event ->
            onAlignTouch(view, event)
        }
        bindToolbarButtons()
        // A location is restored only when latitude and longitude are both non-zero and a name is
        // present; otherwise the row is hidden.
        if (parameter.diary.latitude != 0.0 && parameter.diary.longitude != 0.0 &&
            !parameter.diary.locationName.isNullOrEmpty()
        ) {
            getLocationText().text = parameter.diary.locationName
            getLocationContainer().visibility = View.VISIBLE
            hasLocation = true
            findButtonLocation().setImageDrawable(
                getSubjectColorDrawable(R.drawable.ic_location)
            )
        } else {
            getLocationContainer().visibility = View.GONE
        }
        if (parameter.diary.isAnimation()) {
            findButtonGif().setImageDrawable(getSubjectColorDrawable(R.drawable.ic_gif))
        }
        OverScrollDecoratorHelper.setUpOverScroll(getToolbarScroll())
    }

    /**
     * Asks for a 120 dp square mood bitmap; the rest of the header is bound in onMoodIconLoaded
     * once the bitmap arrives.
     */
    private fun loadMoodIcon(dayOfMonth: String, week: String, holiday: String) {
        val diary = parameter.diary
        val size = dp2px(120.0f)
        MoodaController.loadMoodBitmap(diary.moodid, size, size) { bitmap ->
            onMoodIconLoaded(dayOfMonth, week, holiday, diary, bitmap)
        }
    }

    private fun onMoodIconLoaded(
        dayOfMonth: String,
        week: String,
        holiday: String,
        diary: MoodaDiary,
        bitmap: Bitmap
    ) {
        // Only add and edit modes make the header editable; scan and share modes bind it
        // read-only.
        val editable = parameter.isAdd || parameter.isEdit
        getEditText().bindMood(
            dayOfMonth,
            week,
            holiday,
            diary.moodid,
            bitmap,
            diary.moodTitle,
            diary.image_url,
            diary.content,
            parameter.diary.tickers,
            editable,
            MoodaController.getWeather(diary.weather)
        )
        // Keeps the header's weather in the field so that loadDiary writes it back as an index
        // when saving.
        weather = MoodaController.getWeather(diary.weather)
        if (diary.isAnimation()) {
            getEditText().enableAnimations()
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun bindToolbarButtons() {
        // setThrottledClick runs each block with the button as receiver, so bare setImageDrawable
        // and setImageResource calls change the tapped button. The animation flag on the diary
        // flips at once and is saved with the entry.
        findButtonGif().setThrottledClick {
            parameter.diary.setAnimation(!parameter.diary.isAnimation())
            if (parameter.diary.isAnimation()) {
                setImageDrawable(getSubjectColorDrawable(R.drawable.ic_gif))
                getEditText().enableAnimations()
            } else {
                setImageResource(R.drawable.ic_gif)
                getEditText().stopFrameLoop()
            }
        }
        findButtonImage().setThrottledClick {
            showImagePicker()
        }
        // Each tap moves MoodaController to its next gravity and applies it to the editor and the
        // icon.
        findButtonAlign().setThrottledClick {
            applyAlignment(MoodaController.cycleTextGravity())
        }
        findButtonBold().setThrottledClick {
            getEditText().resetFirstTool()
        }
        findButtonItalic().setThrottledClick {
            getEditText().resetFontTool()
        }
        findButtonStrike().setThrottledClick {
            getEditText().resetSizeTool()
        }
        findButtonUnderline().setThrottledClick {
            getEditText().resetUnderlineTool()
        }
        // Closes the background-colour and weather panels, then toggles the text colour panel. If
        // the editor reports no current text colour, no panel opens.
        findButtonTextColor().setThrottledClick {
            textBgColorFragment?.let {
                removeFragment(it)
                textBgColorFragment = null
            }
            weatherFragment?.let {
                removeFragment(it)
                weatherFragment = null
            }
            if (textColorFragment != null) {
                removeFragment(textColorFragment)
                textColorFragment = null
            } else {
                getEditText().toolTextColor?.let { color ->
                    textColorFragment = PickColorFragment().apply {
                        bindColor(color)
                    }
                    addFragment(textColorFragment)
                }
            }
        }
        // Mirrors the text colour button for the background colour panel.
        findButtonTextBgColor().setThrottledClick {
            textColorFragment?.let {
                removeFragment(it)
                textColorFragment = null
            }
            weatherFragment?.let {
                removeFragment(it)
                weatherFragment = null
            }
            if (textBgColorFragment != null) {
                removeFragment(textBgColorFragment)
                textBgColorFragment = null
            } else {
                getEditText().toolTextBgColor?.let { color ->
                    textBgColorFragment = PickColorBgFragment().apply {
                        bindColor(color)
                    }
                    addFragment(textBgColorFragment)
                }
            }
        }
        // Without a location, it asks for permission and then a fix; with one, it only detaches it
        // locally and resets the icon.
        findButtonLocation().setThrottledClick {
            if (!hasLocation) {
                requestLocationPermission {
                    // Here this is the location button, which applyLocation tints.
                    fetchLocation { latitude1, longitude1, address ->
                        applyLocation(this, latitude1, longitude1, address)
                    }
                }
            } else {
                setImageResource(R.drawable.ic_location)
                getLocationContainer().visibility = View.GONE
                hasLocation = false
            }
        }

        // Closes both colour panels, then toggles the weather panel; a pick comes back through
        // onWeatherPicked.
        findButtonWeather().setThrottledClick {
            textColorFragment?.let {
                removeFragment(it)
                textColorFragment = null
            }
            textBgColorFragment?.let {
                removeFragment(it)
                textBgColorFragment = null
            }
            if (weatherFragment != null) {
                removeFragment(weatherFragment)
                weatherFragment = null
            } else {
                weatherFragment = PickWeatherFragment()
                addFragment(weatherFragment)
            }
        }
        // Inserts a 12-hour English time such as "03:07 PM" at the cursor; a negative selection,
        // meaning no cursor, inserts at the start.
        findButtonTime().setThrottledClick {
            val selection = getEditText().selectionStart
            getEditText().text?.insert(
                if (selection < 0) 0 else selection,
                SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(Date())
            )
        }
    }

    /**
     * Tints the icon and stores the coordinates and address shown in the location row; the values
     * passed in come from fetchLocation.
     */
    private fun applyLocation(icon: ImageView, latitude1: Double, longitude1: Double, address: String) {
        icon.setImageDrawable(getSubjectColorDrawable(R.drawable.ic_location))
        hasLocation = true
        latitude = latitude1
        longitude = longitude1
        locationAddress = address
        getLocationText().text = locationAddress
        getLocationContainer().visibility = View.VISIBLE
    }

    /**
     * The dialog passes back the chosen view, whose tag holds the new title string.
     */
    private fun showTitleDialog() {
        MoodTitleDialog.show(
            this,
            parameter.diary.moodTitle,
            parameter.diary.moodid
        ) { v ->
            applyTitle(v.tag as String)
        }
    }

    // Switches to the next mood; keeps the title in step when it was still the mood's default title.
    private fun changeMood(moodId: Long) {
        // A mood id not found in the database falls back to the first default mood id, leaving the
        // title alone; with no default ids, nothing changes.
        val mood = DBManager.getInstance().selectMood(moodId)
        val newMoodId: Long
        if (mood == null) {
            val moodIds = MoodaController.getDefaultMoodIdsPublic()
            if (moodIds.isEmpty()) {
                return
            }
            newMoodId = moodIds[0]
        } else {
            newMoodId = MoodaController.nextDefaultMoodId(moodId)
            if (mood.title == parameter.diary.moodTitle) {
                // If the next mood cannot be loaded, the method returns before the id is changed,
                // so the id and title stay as they were.
                val newMood = DBManager.getInstance().selectMood(newMoodId) ?: return
                applyTitle(newMood.title)
            }
        }
        parameter.diary.moodid = newMoodId
        getEditText().setMoodaIcon(newMoodId)
    }

    /**
     * Updates both the diary and the header so the saved title and the displayed one match.
     */
    private fun applyTitle(title: String) {
        parameter.diary.moodTitle = title
        getEditText().setMoodaTitle(title)
    }

    // Asks to save only when the edited diary differs from the stored one.
    private fun showExitDialog() {
        // loadDiary first copies the editor's state into parameter.diary, and then the stored row
        // with the same id is read for comparison.
        loadDiary { diary ->
            onExitConfirm(isDiaryChanged(DBManager.getInstance().select(diary.id), diary))
        }
    }

    /**
     * Each lookup runs findViewById on every call; no view references are cached.
     */
    private fun findButtonAlign(): ImageView = findViewById(R.id.button_align)
    private fun findButtonBold(): ImageView = findViewById(R.id.button_bold)
    private fun findButtonGif(): ImageView = findViewById(R.id.button_gif)
    private fun findButtonImage(): ImageView = findViewById(R.id.button_image)
    private fun findButtonItalic(): ImageView = findViewById(R.id.button_italic)
    private fun findButtonLocation(): ImageView = findViewById(R.id.button_location)
    private fun findButtonStrike(): ImageView = findViewById(R.id.button_strike_through)
    private fun findButtonTextBgColor(): ImageView = findViewById(R.id.button_text_bg_color)
    private fun findButtonTextColor(): ImageView = findViewById(R.id.button_text_color)
    private fun findButtonTime(): ImageView = findViewById(R.id.button_time)
    private fun findButtonUnderline(): ImageView = findViewById(R.id.button_underline)
    private fun findButtonWeather(): ImageView = findViewById(R.id.button_weather)
    private fun getEditText(): MoodaEditText = findViewById(R.id.edit_text)
    private fun getLocationContainer(): LinearLayout = findViewById(R.id.ll_location_container)
    private fun getLocationText(): FontTextView = findViewById(R.id.tv_location)
    private fun getScrollView(): MyScrollView = findViewById(R.id.my_scrollview)
    private fun getShareLayout(): LinearLayout = findViewById(R.id.layout_share)
    private fun getToolbarScroll(): HorizontalScrollView = findViewById(R.id.soft_toolbar)
    private fun getTopToolBar(): TopToolBar = findViewById(R.id.top_tool_bar)
    private fun getVoiceButton(): ImageView = findViewById(R.id.img_voice)
    private fun findButtonFace(): ImageView = findViewById(R.id.img_text_face)

    /**
     * The face and voice buttons record which panel was asked for and hide the keyboard; the panel
     * itself opens in onKeyboardChanged once the keyboard is gone.
     */
    private fun initInputAndVoice() {
        ViewClickBinder.bind({ view ->
            selectedToolId = view.id
            KeyboardUtils.hideSoftInput(getEditText())
        }, 1, findButtonFace())
        ViewClickBinder.bind({ view ->
            selectedToolId = view.id
            KeyboardUtils.hideSoftInput(getEditText())
        }, 1, getVoiceButton())
        // Keeps the helper so that onDestroy can unregister it.
        val helper = KeyboardHeightHelper(this)
        layoutHelper = helper
        helper.register(getScrollView()) { visible -> onKeyboardChanged(visible) }
    }

    // Once the keyboard hides, opens the sticker or audio panel the user tapped.
    private fun onKeyboardChanged(visible: Boolean) {
        // When the keyboard appears, the formatting strip is shown and any sticker or audio panel
        // is removed from the screen.
        if (visible) {
            getEditText().autoScroll = true
            getToolbarScroll().visibility = View.VISIBLE
            removeFragment(toolFragment)
        } else {
            // When the keyboard hides, the strip and the colour panels close, and a pending face
            // or voice tap opens its panel.
            getToolbarScroll().visibility = View.GONE
            textColorFragment?.let {
                removeFragment(it)
                textColorFragment = null
            }
            textBgColorFragment?.let {
                removeFragment(it)
                textBgColorFragment = null
            }
            // For example, after tapping the voice button, selectedToolId equals its id, so an
            // AudioFragment is added; a hide that no tap caused opens nothing.
            if (selectedToolId == getVoiceButton().id || selectedToolId == findButtonFace().id) {
                if (selectedToolId == findButtonFace().id) {
                    toolFragment = StickFragment()
                    // Automatic scrolling is turned off while the sticker panel is open.
                    getEditText().autoScroll = false
                } else if (selectedToolId == getVoiceButton().id) {
                    toolFragment = AudioFragment()
                }
                // Cleared before adding so that the next keyboard hide does not reopen the panel.
                selectedToolId = -1
                addFragment(toolFragment)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showImagePicker() {
        KeyboardUtils.hideSoftInput(getEditText())
        val typeface = FontUtils.getTypeface(this)
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            .withFonts(typeface, typeface, typeface)
            .applyNavBarStyle(this)
        dialog.title(text = "插入图片")
        dialog.listItems(
            items = listOf("从相册选择", "拍照"),
            waitForPositiveButton = false
        ) { _, _, item ->
            when (item.toString()) {
                "从相册选择" -> pickMedia()
                "拍照" -> requestCameraPermission { takePhoto() }
            }
        }
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    /**
     * Opens the media picker for up to nine images, videos or live photos, each at most
     * MAX_FILE_SIZE; its result reaches handlePickerResult. Any failure to launch is only logged.
     */
    private fun pickMedia() {
        KeyboardUtils.hideSoftInput(getEditText())
        runCatching {
            pickImagesLauncher.launch(
                CameraPickerContract.buildIntent(
                    context = this,
                    maxSelection = 9,
                    mixedMediaMode = true,
                    pictureLiveMode = false,
                    livePhotoIndicatorOnPicture = true,
                    maxMediaSizeBytes = MAX_FILE_SIZE,
                    pickerPurpose = "insertlive",
                    submitText = "确认",
                    freeMaxSelection = 1,
                    selectionGateKey = "multi_image_insert"
                )
            )
        }.onFailure {
            Log.error(it)
        }
    }

    /**
     * Runs onGranted only after the camera permission is granted; a denial does nothing.
     */
    private fun requestCameraPermission(onGranted: () -> Unit) {
        PermissionController(this).requestPermissionGroup(
            "为了插入图片，我们",
            newArrayMap("android.permission.CAMERA" to "照相机"),
            { onGranted() },
            { }
        )
    }

    /**
     * Creates the camera output first and stores it in pendingCameraResult before launching. If
     * the output cannot be created, it falls back to the system image chooser.
     */
    private fun takePhoto() {
        runCatching {
            ImagePickResultUtils.createCameraOutput(this, "img_mood_camera")
        }.onSuccess {
            pendingCameraResult = it
            takePictureLauncher.launch(it.uri)
        }.onFailure {
            Log.error(it)
            pickImageFromGallery()
        }
    }

    private fun requestStoragePermission() {
        PermissionController(this).requestPermissionGroup(
            "为了插入图片，我们",
            newArrayMap("android.permission.WRITE_EXTERNAL_STORAGE" to "读写存储"),
            { onStoragePermissionGranted() },
            { noOpAction() }
        )
    }

    private fun onStoragePermissionGranted() {
        pickImageFromGallery()
    }

    private fun noOpAction() {
    }

    /**
     * Opens a single-image chooser through the older request-code API; its result is handled in
     * onActivityResult under REQUEST_CODE_PICK_IMAGE.
     */
    private fun pickImageFromGallery() {
        val intent = Intent().apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            action = Intent.ACTION_GET_CONTENT
        }
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            REQUEST_CODE_PICK_IMAGE
        )
        MoodaController.stopLifecycleChecker()
    }

    /**
     * Posts the local path on the "upload_img_res" bus; in editable mode this activity's own
     * observer receives it and inserts the image.
     */
    private fun uploadImage(path: String) {
        LiveEventBus.get()
            .with("upload_img_res", UploadImgRes::class.java)
            .post(UploadImgRes("IMAGE", path, ""))
    }

    /**
     * Null results are ignored; otherwise the loading dialog is closed, the image is inserted into
     * the editor and any tool panel is closed.
     */
    private fun onUploadResult(res: UploadImgRes?) {
        if (res == null) {
            return
        }
        dismissLoading()
        getEditText().insertUploadedImage(res)
        imageUploaded = true
        removeToolFragment()
    }

    /**
     * Writes the editor's content, weather, stickers and timestamps into parameter.diary and marks
     * it undeleted and not yet on the server, then passes it to callback. It calls back at once
     * when no location is attached, or later from the location listener when one is, so callers
     * must not assume it has finished on return.
     */
    private fun loadDiary(callback: (MoodaDiary) -> Unit) {
        val now = DateUtils.format("yyyy-MM-dd HH:mm:ss", Date())
        val diary = parameter.diary
        diary.content = getEditText().htmlContent
        // Weather is written only when a header weather was loaded or picked; otherwise the diary
        // keeps its previous value.
        weather?.let {
            diary.weather = MoodaController.indexOfWeather(it)
        }
        diary.updatedAt = now
        diary.setDeleted(false)
        diary.alreadyUploadToServer = false
        if (imageUploaded) {
            diary.isAllResUpload = false
        }
        // createdAt is set to the save time only for a new entry; an edited entry keeps its
        // original creation time.
        if (parameter.isAdd) {
            diary.id = parameter.diary.id
            diary.createdAt = now
        }
        diary.tickers = getEditText().tickerJson
        // A new one-shot fix is requested, and if it never succeeds the callback, and so the save,
        // never runs.
        if (hasLocation) {
            fetchLocation { latitude1, longitude1, address ->
                diary.latitude = latitude1
                diary.longitude = longitude1
                diary.locationName = address
                callback(diary)
            }
            return
        }
        // Without a location, the coordinates are zeroed and the name is cleared, which initPage
        // later reads as no location.
        diary.latitude = 0.0
        diary.longitude = 0.0
        diary.locationName = null
        callback(diary)
    }

    private fun requestLocationPermission(onGranted: () -> Unit) {
        PermissionController(this).requestPermissionGroup(
            "为了记录此心情的位置信息，我们",
            newArrayMap(
                "android.permission.ACCESS_COARSE_LOCATION" to "基站定位",
                "android.permission.ACCESS_FINE_LOCATION" to "GPS定位"
            ),
            { onGranted() },
            { noOpAction() }
        )
    }

    /**
     * Builds a new AMap client for each request, set for one high-accuracy fix with an address. On
     * success it passes latitude, longitude and a trimmed address to callback, then stops and
     * destroys the client.
     */
    private fun fetchLocation(callback: (Double, Double, String) -> Unit) {
        val locationOption = AMapLocationClientOption()
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.setOnceLocation(true)
        locationOption.setNeedAddress(true)
        val aMapLocationClient = AMapLocationClient(this)
        aMapLocationClient.setLocationOption(locationOption)
        aMapLocationClient.setLocationListener { aMapLocation ->
            if (aMapLocation != null && aMapLocation.errorCode == 0) {
                // Drop the "nearby" part of the address
                val poiIndex = aMapLocation.address.indexOf("靠近")
                var address = aMapLocation.address
                // An index of 0 would leave an empty string, so only a positive index trims; for
                // example, "Road 5 靠近 Park" becomes "Road 5 ".
                if (poiIndex > 0) {
                    address = address.substring(0, poiIndex)
                }
                callback(aMapLocation.latitude, aMapLocation.longitude, address)
                aMapLocationClient.stopLocation()
                aMapLocationClient.onDestroy()
                return@setLocationListener
            }
            aMapLocationClient.onDestroy()
            // Error code 12 gets its own toast; any other error shows the SDK's error info and
            // location detail.
            if (aMapLocation.errorCode == 12) {
                toast("GPS按钮没有打开")
                return@setLocationListener
            }
            toast(aMapLocation.errorInfo + aMapLocation.locationDetail)
        }
        aMapLocationClient.startLocation()
    }

    /**
     * Unregisters the keyboard helper and pauses editor animations. It uses the nullable lookup
     * because onCreate can finish before setContentView, when no edit_text view exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        layoutHelper?.let {
            it.unregister()
            layoutHelper = null
        }
        getEditTextOrNull()?.pauseAnimations()
    }

    /**
     * The listener removes itself first so the share capture starts only once, after the first
     * layout.
     */
    override fun onGlobalLayout() {
        getEditText().viewTreeObserver.removeOnGlobalLayoutListener(this)
        delayedInit()
    }

    // In share mode, captures the laid-out diary as an image shortly after layout.
    @SuppressLint("CheckResult")
    private fun delayedInit() {
        Observable.timer(500L, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { onShareTimer() }
    }

    /**
     * Clearing shareActive lets back and home work again and makes the next onResume finish the
     * activity.
     */
    private fun onShareTimer() {
        shareActive = false
        try {
            runOnUiThread { shareSnapshot() }
        } catch (e: Exception) {
            Log.error(e)
        }
    }

    /**
     * Gives the share layout the current skin's background only while it is drawn to a bitmap,
     * then makes it transparent again. The saved image is then handed to the share sheet.
     */
    private fun shareSnapshot() {
        getShareLayout().setBackgroundResource(
            UtilLibraryController.getBackgroundRes(UtilLibraryController.getCurrentSkinType())
        )
        val uri = ShareUtils.saveBitmap(ShareUtils.viewToBitmap(getShareLayout()), this)
        getShareLayout().setBackgroundResource(android.R.color.transparent)
        ShareUtils.shareImage(this, uri)
    }

    /**
     * In share mode back and home are swallowed until the capture starts; in add or edit mode they
     * open the save prompt instead of closing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            if (parameter.isShare && shareActive) {
                return true
            }
            if (parameter.isEdit || parameter.isAdd) {
                confirmExit()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun confirmExit() {
        showExitDialog()
    }

    /**
     * Lets other code tint the text colour button to match the chosen colour.
     */
    fun setTextColorIndicator(color: Int) {
        findButtonTextColor().setColorFilter(color)
    }

    fun setTextBgColorIndicator(color: Int) {
        findButtonTextBgColor().setColorFilter(color)
    }

    override fun onPause() {
        super.onPause()
        getEditText().pauseAnimations()
    }

    override fun onResume() {
        super.onResume()
        getEditText().resumeAnimations()
        // Returning from the share sheet after the capture ends share mode by finishing.
        if (parameter.isShare && !shareActive) {
            exitActivity()
        }
    }

    /**
     * Editable entries are stored quietly whenever state is saved, with no loading dialog, events
     * or exit.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (parameter.isAdd || parameter.isEdit) {
            saveChanges(true)
        }
    }

    private fun saveChanges(quiet: Boolean) {
        loadDiary { diary ->
            saveDiary(diary, quiet)
        }
    }

    /**
     * A quiet save only inserts the row. A normal save also shows loading, posts the edit_success
     * and refresh events, and hides loading again.
     */
    private fun saveDiary(diary: MoodaDiary, quiet: Boolean) {
        if (quiet) {
            DBManager.getInstance().insert(diary)
            return
        }
        showLoading()
        saveNewDiary(diary)
    }

    /**
     * Insert comes before the events so that listeners reading the database see the new row.
     */
    private fun saveNewDiary(diary: MoodaDiary) {
        DBManager.getInstance().insert(diary)
        LiveEventBus.get().with("edit_success", EditSuccessEvent::class.java)
            .post(EditSuccessEvent(diary))
        dismissLoading()
        postRefreshEvent()
    }

    /**
     * Posts refresh code 6 when adding and 7 when editing; in scan or share mode nothing is
     * posted.
     */
    private fun postRefreshEvent() {
        if (parameter.isAdd) {
            LiveEventBus.get().with("refresh_event", RefreshEvent::class.java)
                .post(RefreshEvent(6, parameter.diary))
            return
        }
        if (parameter.isEdit) {
            LiveEventBus.get().with("refresh_event", RefreshEvent::class.java)
                .post(RefreshEvent(7, parameter.diary))
        }
    }

    /**
     * The dialog is created on first use and reused on later calls.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Commits synchronously and allows state loss, so panels can be changed even after
     * onSaveInstanceState.
     */
    private fun removeFragment(fragment: Fragment?) {
        if (fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Adds to hold_fragment, tagged with the fragment's class name, committed at once.
     */
    private fun addFragment(fragment: Fragment?) {
        if (fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.hold_fragment, fragment, fragment.javaClass.name)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Returns null when the layout was never set, so it is safe to call during teardown.
     */
    fun getEditTextOrNull(): MoodaEditText? {
        return findViewById(R.id.edit_text)
    }

    /**
     * Closes any loading dialog before finishing so that it is not left attached to the finishing
     * window.
     */
    private fun exitActivity() {
        dismissLoading()
        finish()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun applyAlignment(alignment: Int) {
        getEditText().setGravity(alignment)
        when (MoodaController.textGravity) {
            MoodaController.LEFT -> findButtonAlign().setImageResource(R.drawable.rich_align_left_off)
            MoodaController.RIGHT -> findButtonAlign().setImageResource(R.drawable.rich_align_right_off)
            else -> findButtonAlign().setImageResource(R.drawable.rich_align_center_off)
        }
    }

    /**
     * With changes, it asks whether to save, and each answer ends by exiting; without changes, it
     * exits at once.
     */
    private fun onExitConfirm(save: Boolean) {
        if (save) {
            CommonDialog.show(
                this,
                "提示",
                "是否保存修改?",
                { onSaveConfirm(it) },
                { onDiscardConfirm(it) }
            )
        } else {
            exitActivity()
        }
    }

    private fun onSaveConfirm(v: View) {
        loadDiary { diary ->
            saveDiary(diary, false)
            exitActivity()
        }
    }

    private fun onDiscardConfirm(v: View) {
        exitActivity()
    }

    /**
     * Shows the bold button's active state with a tinted "on" drawable or the plain "off" one; the
     * three setters below work the same way for their buttons.
     */
    fun setBoldActive(active: Boolean) {
        if (active) {
            findButtonBold().setImageDrawable(
                SubjectColorController.tintDrawable(this, R.drawable.rich_bold_on)
            )
        } else {
            findButtonBold().setImageResource(R.drawable.rich_bold_off)
        }
    }

    fun setItalicActive(active: Boolean) {
        if (active) {
            findButtonItalic().setImageDrawable(
                SubjectColorController.tintDrawable(this, R.drawable.rich_italic_on)
            )
        } else {
            findButtonItalic().setImageResource(R.drawable.rich_italic_off)
        }
    }

    fun setUnderlineActive(active: Boolean) {
        if (active) {
            findButtonUnderline().setImageDrawable(
                SubjectColorController.tintDrawable(this, R.drawable.rich_underline_on)
            )
        } else {
            findButtonUnderline().setImageResource(R.drawable.rich_underline_off)
        }
    }

    fun setStrikeActive(active: Boolean) {
        if (active) {
            findButtonStrike().setImageDrawable(
                SubjectColorController.tintDrawable(this, R.drawable.rich_strikethrough_on)
            )
        } else {
            findButtonStrike().setImageResource(R.drawable.rich_strikethrough_off)
        }
    }

    /**
     * Picks the on and off icons for the current alignment, showing on while pressed and off on
     * release or cancel.
     */
    private fun onAlignTouch(v: View, event: MotionEvent): Boolean {
        val positiveDrawable: Int
        val negativeDrawable: Int
        when (MoodaController.textGravity) {
            MoodaController.LEFT -> {
                positiveDrawable = R.drawable.rich_align_left_on
                negativeDrawable = R.drawable.rich_align_left_off
            }

            MoodaController.RIGHT -> {
                positiveDrawable = R.drawable.rich_align_right_on
                negativeDrawable = R.drawable.rich_align_right_off
            }

            else -> {
                positiveDrawable = R.drawable.rich_align_center_on
                negativeDrawable = R.drawable.rich_align_center_off
            }
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                tintIcon(
                    icon = findButtonAlign(),
                    drawableId = positiveDrawable,
                    colorId = com.miroto.mumulibrary.R.color.subject_color
                )
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                tintIcon(
                    icon = findButtonAlign(),
                    drawableId = negativeDrawable,
                    colorId = com.miroto.mumulibrary.R.color.subject_color
                )
            }
        }
        // Returning false lets the click listener still run, which cycles the gravity and resets
        // the icon through applyAlignment.
        return false
    }

    /**
     * mutate gives this drawable its own state, so the tint does not spread to other users of the
     * same resource.
     */
    private fun tintIcon(icon: ImageView, drawableId: Int, colorId: Int) {
        val drawable = ContextCompat.getDrawable(icon.context, drawableId)?.mutate()
        drawable?.setTint(ContextCompat.getColor(icon.context, colorId))
        icon.setImageDrawable(drawable)
    }

    /**
     * Stores the pick for loadDiary, redraws the header with the new weather, and closes the
     * weather panel.
     */
    fun onWeatherPicked(picked: Weather) {
        weather = picked
        val imageSpan = getEditText().topDrawable
        imageSpan?.setWeather(picked, true)
        getEditText().invalidate()
        getEditText().requestLayout()
        if (weatherFragment != null) {
            removeFragment(weatherFragment)
            weatherFragment = null
        }
    }

    fun setToolFragment(fragment: Fragment?) {
        toolFragment = fragment
    }

    fun getToolFragment(): Fragment? {
        return toolFragment
    }

    /**
     * Removes and forgets the sticker or audio panel; it is called after each image or video
     * insert.
     */
    fun removeToolFragment() {
        toolFragment?.let {
            removeFragment(it)
            toolFragment = null
        }
    }

    /**
     * Handles the older chooser and UCrop results. A failed or cancelled result returns early, and
     * only a UCrop error with data shows a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) {
            if (resultCode == UCrop.RESULT_ERROR && data != null) {
                showCropError(data)
            }
            return
        }
        when (requestCode) {
            REQUEST_CODE_PICK_IMAGE -> {
                val clipData = data.clipData
                // With several clip items, the last one wins. A file URI's path is uploaded
                // directly, other URIs are copied first, and neither is cropped.
                val uri = if (clipData != null) {
                    var selectedUri: Uri? = null
                    for (index in 0 until clipData.itemCount) {
                        selectedUri = clipData.getItemAt(index).uri
                    }
                    selectedUri
                } else {
                    data.data
                }
                uri?.let { selected ->
                    handleImageUri(selected)
                }
            }

            // The cropped PNG's path is uploaded; a missing output or path ends quietly.
            UCrop.REQUEST_CROP -> {
                val output = UCrop.getOutput(data) ?: return
                output.path?.let { path ->
                    uploadImage(path)
                }
            }
        }
    }

    /**
     * Shows the crop error's message, or a generic unknown-error toast when none is attached.
     */
    private fun showCropError(data: Intent) {
        val throwable = UCrop.getError(data)
        if (throwable != null) {
            showToast(throwable.message, 1)
        } else {
            showToast("未知错误", 1)
        }
    }

    /**
     * The entry must arrive as a parcelable EditMoodParameter; without it, the activity shows a
     * toast and finishes before any layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val diary = intent.getParcelableExtra<EditMoodParameter>(INTENT_KEY_MOOD)
        if (diary == null) {
            toast("数据出错了，重试一下吧~")
            exitActivity()
            return
        }
        parameter = diary
        setContentView(R.layout.activity_edit_mood)
        // Runs before initPage so that a restored draft's content, title and weather are what the
        // header and editor show.
        loadDiaryForAdd()
        initPage()
    }

    // A new diary may already have a draft saved; restore its text, title and weather.
    private fun loadDiaryForAdd() {
        if (parameter.isAdd) {
            // The stored row is looked up by the new entry's id; when none exists, the passed-in
            // diary is used unchanged.
            val saved = DBManager.getInstance().select(parameter.diary.id)
            if (saved != null) {
                parameter.diary.content = saved.content
                parameter.diary.moodTitle = saved.moodTitle
                parameter.diary.weather = saved.weather
            }
        }
    }

    companion object {
        const val INTENT_KEY_MOOD = "intent_key_mood"
        const val REQUEST_CODE_PICK_IMAGE = 17
        const val REQUEST_CODE_CAMERA = 10001
        const val REQUEST_CODE_CROP = 10002
        /**
         * Upper bound for a decoded bitmap side; calcSampleSize halves until both sides fit.
         */
        private const val MAX_BITMAP_SIZE = 4096
        /**
         * 30 × 1024 × 1024 = 31,457,280 bytes, the largest file the media picker accepts.
         */
        private const val MAX_FILE_SIZE = 30L * 1024 * 1024
        /**
         * Formats handed straight to the cropper; anything else is re-encoded to JPEG first or
         * uploaded as is.
         */
        private val IMAGE_MIME_TYPES = setOf("image/jpeg", "image/jpg", "image/png")
        private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png")

        /**
         * Starts the editor for a result with request code 1000, passing the parameter under
         * INTENT_KEY_MOOD for onCreate to read.
         */
        fun start(activity: FragmentActivity, editMoodParameter: EditMoodParameter) {
            val intent = Intent(activity, EditMoodActivity::class.java)
            intent.putExtra(INTENT_KEY_MOOD, editMoodParameter)
            activity.startActivityForResult(intent, 1000)
        }
    }
}
