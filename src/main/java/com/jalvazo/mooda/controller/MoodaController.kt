/*
 * Central singleton for the mood journal: it loads mood icons into drawables or bitmaps, seeds and
 * tops up the default mood, group and sticker tables, and holds user settings read and written
 * through SPDefault delegates. initWithKey is the startup path: it may schedule the lifecycle
 * checker, seeds defaults once (tracked by a timestamp), and then inserts any bundled moods and
 * stickers that are still missing. Icon loading resolves ids through DBManager. Built-in moods are
 * served synchronously from drawable resources, and custom ones asynchronously through Glide
 * targets that fall back to an error icon. Live-photo paths are unwrapped by stripLivePhotoPrefix
 * and optionally signed through ossHandler before Glide sees them.
 */
package com.jalvazo.mooda.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ProcessLifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.db.entity.DaoSession
import com.jalvazo.db.entity.Mood
import com.jalvazo.db.entity.MoodGroup
import com.jalvazo.db.entity.MoodSticker
import com.jalvazo.mooda.LifecyclerChecker
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.Mood2026Data
import com.jalvazo.mooda.data.MoodJson
import com.jalvazo.mooda.data.MoodTypeData
import com.jalvazo.mooda.data.MoodaDefaultData
import com.jalvazo.mooda.data.Sticker2026Data
import com.jalvazo.mooda.data.Weather
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.enums.MoodType
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.getDrawable
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.oss.OssMediaModel
import com.miroto.mumulibrary.oss.ImageUrlSigner
import com.miroto.mumulibrary.oss.OssResourceUploader
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.utils.withFonts
import okhttp3.internal.toImmutableList
import java.io.ByteArrayOutputStream

object MoodaController {
    const val IS_ENABLED = true

    /**
     * Set on every initWithKey call, including to null when no key is passed.
     */
    var lastKey: String? = null
    /**
     * Optional URL signer. When null, resolveLivePhotoUrl returns the unsigned path and
     * isOssAvailable reports true.
     */
    var ossHandler: ImageUrlSigner? = null
    private var livePhotoLoader: OssResourceUploader? = null
    private var placeholderEnabled: Boolean = true
    private const val LIVE_PHOTO_PREFIX = "mooda-live-photo://"

    /**
     * Number of times the warning has been counted. shouldShowWarning allows the values 0, 1 and
     * 2, and incrementShowWarningCount stops raising it once it reaches 3.
     */
    private var showWarningCount: Int by SPDefault({ "show_warning_count" }, Int::class.javaObjectType, 0)

    private var isDownloadedFromServer: Boolean by SPDefault(
            { "is_downloaded_from_server" }, Boolean::class.javaObjectType, false)

    /**
     * Zero means the default moods and stickers have not been seeded. Otherwise it holds the
     * System.currentTimeMillis value from the seeding that succeeded.
     */
    private var isDataInit: Long by SPDefault({ "is_mood_data_init" }, Long::class.javaObjectType, 0L)

    var userPsd: String by SPDefault({ "" }, String::class.java, "")

    /**
     * Read through getHideIconMap, which catches a failing read and falls back to an empty map.
     * The TypeToken supplies the full generic type so the nested map of lists can be rebuilt.
     */
    private var mHideIcon: Map<Int, List<Long>> by SPDefault(
            { "hide_icon" },
            @Suppress("UNCHECKED_CAST") (Map::class.java as Class<Map<Int, List<Long>>>),
            newArrayMap(),
            type = object : TypeToken<Map<Int, List<Long>>>() {}.type
    )

    // Last value written through setHideIconMap
    private var hideIconCache: Map<Int, List<Long>> = newArrayMap()

    private var mMoodSortOrder: Map<Int, List<Long>> by SPDefault(
            { "mood_sort_order" },
            @Suppress("UNCHECKED_CAST") (Map::class.java as Class<Map<Int, List<Long>>>),
            newArrayMap(),
            type = object : TypeToken<Map<Int, List<Long>>>() {}.type
    )

    // Last value written through setMoodSortOrderMap
    private var sortOrderCache: Map<Int, List<Long>> = newArrayMap()

    /**
     * Falls back to Mood2026Data.defaultTurntableIds when unset. getDefaultMoodIdsSafe also
     * returns that value when the read throws.
     */
    private var defaultMoodIds: LongArray by SPDefault(
            { "default_mood_ids" }, LongArray::class.java, Mood2026Data.defaultTurntableIds())

    const val LEFT = "left"
    const val CENTER = "center"
    const val RIGHT = "right"
    val placeholderTexts: Array<String> by lazy { createPlaceholderTexts() }

    /**
     * List position is the weather index used by getWeather and indexOfWeather, so reordering
     * entries changes what stored indices point to.
     */
    private var weatherList = arrayListOf(
            Weather("", R.mipmap.ic_weather_sunny),
            Weather("", R.mipmap.ic_weather_sunny_night),
            Weather("", R.mipmap.ic_weather_cloud),
            Weather("", R.mipmap.ic_weather_cloud2),
            Weather("", R.mipmap.ic_weather_cloud_night),
            Weather("", R.mipmap.ic_weather_duoyunyoufeng),
            Weather("", R.mipmap.ic_weather_duoyunyoufeng_night),
            Weather("", R.mipmap.ic_weather_duoyunlei),
            Weather("", R.mipmap.ic_weather_feng_night),
            Weather("", R.mipmap.ic_weather_youfeng),
            Weather("", R.mipmap.ic_weather_fog),
            Weather("", R.mipmap.ic_weather_fog_night),
            Weather("", R.mipmap.ic_weather_leiyu),
            Weather("", R.mipmap.ic_weather_leiyu_night),
            Weather("", R.mipmap.ic_weather_rain),
            Weather("", R.mipmap.ic_weather_rain_night),
            Weather("", R.mipmap.ic_weather_thunder_night),
            Weather("", R.mipmap.ic_weather_riluo),
            Weather("", R.mipmap.ic_weather_dust),
            Weather("", R.mipmap.ic_weather_sand),
            Weather("", R.mipmap.ic_weather_snow),
            Weather("", R.mipmap.ic_weather_snow_night)
    )

    /**
     * Holds one of LEFT, CENTER or RIGHT. cycleTextGravity and getTextGravityValue treat any other
     * stored value as RIGHT.
     */
    var textGravity: String by SPDefault({ "text_gravity" }, String::class.java, CENTER)
    /**
     * Fetched on first use from array_colors3. getMoodTypeData reads indices up to 27, so the
     * array needs at least 28 entries.
     */
    private val colorList by lazy { createColorList() }

    /**
     * Created lazily by initLifecycleChecker and set back to null by unregisterLifecycleChecker.
     * lifecycleRegistered tracks whether it is currently attached.
     */
    private var lifecycleChecker: LifecyclerChecker? = null
    private var lifecycleRegistered: Boolean = false

    fun setPlaceholderEnabled(enabled: Boolean) {
        placeholderEnabled = enabled
    }

    fun setLivePhotoLoader(loader: OssResourceUploader?) {
        livePhotoLoader = loader
    }

    /**
     * Ids -1 and 9999 map to fixed drawables without a database lookup. An id with no stored row
     * gets the deleted-mood icon. If getDrawable yields null for a fixed icon, the callback is
     * never invoked.
     */
    fun loadMoodDrawable(moodId: Long, width: Int = 0, height: Int = 0, callback: (Drawable) -> Unit) {
        when (moodId) {
            -1L -> getDrawable(R.drawable.ic_empty_mood)?.let(callback::invoke)
            9999L -> getDrawable(R.drawable.mood_more)?.let(callback::invoke)
            else -> {
                val mood = DBManager.getInstance().selectMood(moodId)
                if (mood == null) {
                    getDrawable(R.drawable.ic_deleted_mood)?.let(callback::invoke)
                } else {
                    loadMoodIconDrawable(ActivityStackManager.getApplicationContext(), mood, width, height, callback)
                }
            }
        }
    }

    /**
     * Custom moods load asynchronously through Glide, so the callback fires later, or with the
     * error icon on failure. Built-in moods resolve the last split element of iconPath as a
     * drawable resource name and call back synchronously.
     */
    fun loadMoodIconDrawable(context: Context, mood: Mood, width: Int = 0, height: Int = 0, callback: (Drawable) -> Unit) {
        if (mood.isCustom) {
            val target = createDrawableTarget(width, height, callback)
            Glide.with(context)
                    .load(resolveLivePhotoSource(mood.iconPath))
                    .centerCrop()
                    .into(target)
        } else {
            val img = mood.iconPath.split(*charArrayOf())
            val resKey = img[img.size - 1]
            // getIdentifier returns 0 when no drawable has that name.
            val drawableId = context.resources.getIdentifier(resKey, "drawable", context.packageName)
            getDrawable(drawableId)?.let(callback::invoke)
        }
    }

    fun setWeatherList(value: ArrayList<Weather>) {
        weatherList = value
    }

    /**
     * Same id rules as loadMoodDrawable, but the three fixed icons are decoded straight into
     * bitmaps. This means the callback is invoked for them even when decoding returns null.
     */
    fun loadMoodBitmap(moodId: Long, width: Int = 0, height: Int = 0, callback: (Bitmap) -> Unit) {
        when (moodId) {
            -1L -> callback(BitmapFactory.decodeResource(
                    ActivityStackManager.getApplicationContext().resources, R.drawable.ic_empty_mood))
            9999L -> callback(BitmapFactory.decodeResource(
                    ActivityStackManager.getApplicationContext().resources, R.drawable.mood_more))
            else -> {
                val mood = DBManager.getInstance().selectMood(moodId)
                if (mood == null) {
                    callback(BitmapFactory.decodeResource(
                            ActivityStackManager.getApplicationContext().resources, R.drawable.ic_deleted_mood))
                } else {
                    loadMoodIconBitmap(ActivityStackManager.getApplicationContext(), mood, width, height, callback)
                }
            }
        }
    }

    /**
     * The positive button runs onRestoreConfirmed, which re-inserts the default groups and moods.
     * The negative button only dismisses the dialog.
     */
    fun showResetDialog(context: Context) {
        val fontTypeface = FontUtils.getTypeface(context)
        MaterialDialog(context).withFonts(fontTypeface, fontTypeface, fontTypeface)
                .title(text = "")
                .message(text = "系统将重置默认心情的设置数据（自定义分组和自定义心情不受影响）是否继续？")
                .positiveButton(text = "") { onRestoreConfirmed(it) }
                .negativeButton(text = "")
                .show()
    }

    /**
     * Bitmap counterpart of loadMoodIconDrawable. Custom icons pass through a target that
     * re-encodes them as WEBP, while built-in icons are decoded from the resolved drawable id.
     */
    fun loadMoodIconBitmap(context: Context, mood: Mood, width: Int = 0, height: Int = 0, callback: (Bitmap) -> Unit) {
        if (mood.isCustom) {
            val target = createBitmapTarget(width, height, callback)
            Glide.with(context)
                    .asBitmap()
                    .load(resolveLivePhotoSource(mood.iconPath))
                    .centerCrop()
                    .into(target)
        } else {
            val img = mood.iconPath.split(*charArrayOf())
            val resKey = img[img.size - 1]
            val drawableId = context.resources.getIdentifier(resKey, "drawable", context.packageName)
            callback(BitmapFactory.decodeResource(context.resources, drawableId))
        }
    }

    /**
     * Works like loadMoodIconBitmap but hands key back with the bitmap. Because custom icons
     * arrive asynchronously, the key lets the caller match each result to the request that
     * produced it.
     */
    fun loadMoodIconBitmapWithKey(
            context: Context,
            mood: Mood,
            key: Any,
            width: Int = 0,
            height: Int = 0,
            callback: (Any, Bitmap) -> Unit
    ) {
        if (mood.isCustom) {
            val target = createBitmapTarget(width, height) { bitmap -> callback(key, bitmap) }
            Glide.with(context)
                    .asBitmap()
                    .load(resolveLivePhotoSource(mood.iconPath))
                    .centerCrop()
                    .into(target)
        } else {
            val img = mood.iconPath.split(*charArrayOf())
            val resKey = img[img.size - 1]
            val drawableId = context.resources.getIdentifier(resKey, "drawable", context.packageName)
            callback(key, BitmapFactory.decodeResource(context.resources, drawableId))
        }
    }

    /**
     * True for counts 0 through 2. After three increments it stays false, since
     * incrementShowWarningCount no longer raises the count.
     */
    fun shouldShowWarning(): Boolean = showWarningCount <= 2

    /**
     * Strips the live-photo prefix first. If a signer is set and returns non-null, its signed URL
     * is used; otherwise the stripped path is returned as is.
     */
    fun resolveLivePhotoUrl(value: String?): String? {
        val resolved = stripLivePhotoPrefix(value)
        return ossHandler?.signUrl(resolved) ?: resolved
    }

    /**
     * Only stops the checker. Its registration and observer stay in place until
     * unregisterLifecycleChecker runs.
     */
    fun stopLifecycleChecker() {
        lifecycleChecker?.stop()
    }

    fun isOssAvailable(): Boolean = ossHandler?.isAvailable() ?: true

    /**
     * Reading the delegate can throw. In that case the error is logged and an empty map is
     * returned, so callers always get a map.
     */
    fun getMoodSortOrderMap(): Map<Int, List<Long>> {
        return try {
            mMoodSortOrder
        } catch (e: Exception) {
            Log.error(e)
            newArrayMap()
        }
    }

    /**
     * Returns a mutable copy, so editing it does not change the stored map. Save changes with
     * setMoodSortOrderFor.
     */
    fun getMoodSortOrderFor(index: Int): MutableList<Long> {
        return getMoodSortOrderMap()[index]?.toMutableList() ?: mutableListOf()
    }

    fun isPlaceholderEnabled(): Boolean = placeholderEnabled

    /**
     * Searches the de-duplicated ids, excluding the last one, for currentId, and returns the entry
     * picked by the index + 1 < last test. If nothing matches it returns the first stored id.
     * Example: with ids 10, 20, 30, a currentId of 10 gives 20 and a currentId of 20 gives 10.
     */
    fun nextDefaultMoodId(currentId: Long): Long {
        val ids = getDefaultMoodIdsSafe().distinct()
        val last = ids.lastIndex
        if (last >= 0) {
            for (index in 0 until last) {
                if (ids[index] == currentId) {
                    return ids[if (index + 1 < last) index + 1 else 0]
                }
            }
        }
        return getDefaultMoodIdsSafe()[0]
    }

    fun getLivePhotoLoader(): OssResourceUploader? = livePhotoLoader

    fun indexOfWeather(value: Weather?): Int {
        if (value == null) return -1
        return weatherList.indexOf(value)
    }

    fun getWeather(index: Int): Weather? {
        if (index < 0) return null
        return try {
            weatherList[index]
        } catch (e: Exception) {
            Log.error(e)
            null
        }
    }

    /**
     * Returns the list instance itself rather than a copy, so caller edits change later getWeather
     * and indexOfWeather results.
     */
    fun getWeatherList(): ArrayList<Weather> = weatherList

    /**
     * Builds the model Glide loads for custom icons. It pairs the stripped path with its possibly
     * signed URL, and passes null or blank input through unchanged.
     */
    fun resolveLivePhotoSource(value: String?): Any? {
        val resolved = stripLivePhotoPrefix(value)
        return OssMediaModel.create(resolved, resolveLivePhotoUrl(resolved))
    }

    /**
     * Requires exactly four characters, not all whitespace. For example, "1234" passes, while "
     * " fails because it is blank.
     */
    fun isUserPsdValid(): Boolean {
        val value = userPsd
        return value.isNotBlank() && value.length == 4
    }

    /**
     * Seeding runs only while isDataInit is 0, and it is stamped only if both moods and stickers
     * were inserted. A failure resets it to 0, so the next call tries again. The two top-up calls
     * run every time and add only rows that are absent.
     */
    fun initWithKey(key: String? = null) {
        lastKey = key
        if (isUserPsdValid()) {
            // Deferred to the main thread through runOnMainThreadLater, which is where
            // initLifecycleChecker registers with the application and ProcessLifecycleOwner.
            runOnMainThreadLater { initLifecycleCheckerTask() }
        }
        if (isDataInit == 0L) {
            try {
                val insertedMoods = insertDefaultMoods()
                val insertedStickers = insertDefaultStickers()
                if (insertedMoods && insertedStickers) {
                    isDataInit = System.currentTimeMillis()
                }
            } catch (e: Exception) {
                isDataInit = 0
                Log.error(e)
            }
        }
        insertMoodData()
        insertMissingStickerData()
    }

    /**
     * Safe to call repeatedly. The checker is created once, and the lifecycleRegistered flag keeps
     * it from being registered or added as an observer twice.
     */
    fun initLifecycleChecker() {
        if (lifecycleChecker == null) {
            lifecycleChecker = LifecyclerChecker()
        }
        if (!lifecycleRegistered) {
            lifecycleChecker!!.register(ActivityStackManager.getApplication())
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleChecker!!)
            lifecycleRegistered = true
        }
    }

    fun isLifecycleCheckerActive(): Boolean = lifecycleChecker?.isActive() ?: false

    fun isDownloaded(): Boolean = isDownloadedFromServer

    fun incrementShowWarningCount() {
        if (shouldShowWarning()) {
            showWarningCount = showWarningCount + 1
        }
    }

    /**
     * Rotates RIGHT, then LEFT, then CENTER, then back to RIGHT. It saves the new setting and
     * returns the matching Gravity constant. Example: a stored CENTER becomes RIGHT and returns
     * Gravity.RIGHT. Any unrecognised value also goes to RIGHT.
     */
    fun cycleTextGravity(): Int {
        return when (textGravity) {
            RIGHT -> {
                textGravity = LEFT
                Gravity.LEFT
            }
            LEFT -> {
                textGravity = CENTER
                Gravity.CENTER_HORIZONTAL
            }
            CENTER -> {
                textGravity = RIGHT
                Gravity.RIGHT
            }
            else -> {
                textGravity = RIGHT
                Gravity.RIGHT
            }
        }
    }

    fun getTextGravityValue(): Int {
        return when (textGravity) {
            LEFT -> Gravity.LEFT
            CENTER -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.RIGHT
        }
    }

    fun openUrl(url: String) {
        MoodaUploadPaths.handle(url)
    }

    /**
     * Synchronized on the singleton so that concurrent callers do not both see the same mood as
     * absent and insert it twice. All inserts run in one transaction.
     */
    @Synchronized
    fun insertMoodData() {
        val daoSession = BaseDBManager.getInstance().daoSession
        val moods = JSON.parseArray(Mood2026Data.mood, MoodJson::class.java)
        daoSession.runInTx {
            insertMissingMoods(moods, daoSession)
        }
    }

    /**
     * Undoes initLifecycleChecker in reverse order: it removes the process observer, then
     * unregisters from the application. It clears the reference even if the checker was never
     * registered.
     */
    fun unregisterLifecycleChecker() {
        if (lifecycleChecker != null && lifecycleRegistered) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleChecker!!)
            lifecycleChecker!!.unregister(ActivityStackManager.getApplication())
            lifecycleRegistered = false
        }
        lifecycleChecker = null
    }

    fun markDownloadedFromServer(value: Boolean) {
        isDownloadedFromServer = value
    }

    /**
     * Counts the entries in the six bundled sticker arrays, the same arrays insertDefaultStickers
     * numbers first. That total is therefore the id at which the Sticker2026Data stickers start.
     */
    @Synchronized
    fun insertMissingStickerData() {
        val daoSession = BaseDBManager.getInstance().daoSession
        val defaultStickerCount = listOf(
                R.array.sticker_202010,
                R.array.sticker_animal,
                R.array.sticker_plant,
                R.array.sticker_lettering_green,
                R.array.sticker_lettering_blue,
                R.array.sticker_lettering_red
        ).sumOf { ActivityStackManager.getApplicationContext().resources.getStringArray(it).size }.toLong()
        daoSession.runInTx {
            insertMissingStickers(daoSession, defaultStickerCount)
        }
    }

    /**
     * Copies values over the stored ids by position. Null entries and positions past the stored
     * length are ignored. Example: stored 1, 2, 3 with values null, 7, 8, 9 becomes 1, 7, 8. An
     * empty array returns without writing.
     */
    fun setDefaultMoodIdsFromArray(values: Array<Long?>) {
        if (values.isEmpty()) return
        val currentIds = defaultMoodIds
        values.forEachIndexed { index, value ->
            if (value != null && index < currentIds.size) {
                currentIds[index] = value
            }
        }
        defaultMoodIds = currentIds
    }

    fun setHideIconMap(value: Map<Int, List<Long>>) {
        mHideIcon = value
        hideIconCache = value
    }

    fun getDefaultMoodIdsPublic(): LongArray = getDefaultMoodIdsSafe()

    fun getHideIconMapPublic(): Map<Int, List<Long>> = getHideIconMap()

    fun setMoodSortOrderMap(value: Map<Int, List<Long>>) {
        mMoodSortOrder = value
        sortOrderCache = value
    }

    /**
     * Copies the whole map, replaces one entry and writes the map back, so any other indices
     * already stored are kept.
     */
    fun setMoodSortOrderFor(index: Int, order: List<Long>) {
        setMoodSortOrderMap(getMoodSortOrderMap().toMutableMap().apply {
            put(index, order.toMutableList())
        })
    }

    /**
     * Both dimensions must be positive to request a fixed size. Otherwise the unsized CustomTarget
     * constructor is used, which asks Glide for the original image size.
     */
    private fun createBitmapTarget(
            width: Int,
            height: Int,
            callback: (Bitmap) -> Unit
    ): CustomTarget<Bitmap> {
        return if (width > 0 && height > 0) {
            SizedBitmapTarget(width, height, callback)
        } else {
            BitmapTarget(callback)
        }
    }

    private fun createDrawableTarget(
            width: Int,
            height: Int,
            callback: (Drawable) -> Unit
    ): CustomTarget<Drawable> {
        return if (width > 0 && height > 0) {
            SizedDrawableTarget(width, height, callback)
        } else {
            DrawableTarget(callback)
        }
    }

    private fun createPlaceholderTexts(): Array<String> = arrayOf("", "", "", "")

    private fun createColorList(): List<String> {
        return ActivityStackManager.getApplication().resources.getStringArray(R.array.array_colors3).toList()
    }

    private fun stripLivePhotoPrefix(value: String?): String? {
        if (value.isNullOrBlank()) return value
        return if (value.startsWith(LIVE_PHOTO_PREFIX)) {
            Uri.decode(value.substringAfter(LIVE_PHOTO_PREFIX))
        } else {
            value
        }
    }

    private fun initLifecycleCheckerTask() {
        initLifecycleChecker()
    }

    /**
     * Same failure handling as getMoodSortOrderMap: a throwing read is logged and replaced with an
     * empty map.
     */
    private fun getHideIconMap(): Map<Int, List<Long>> {
        return try {
            mHideIcon
        } catch (e: Exception) {
            Log.error(e)
            newArrayMap()
        }
    }

    private fun getDefaultMoodIdsSafe(): LongArray {
        return try {
            defaultMoodIds
        } catch (e: Exception) {
            Log.error(e)
            Mood2026Data.defaultTurntableIds()
        }
    }

    /**
     * Returns false without writing if the bundled JSON fails to parse or is empty. Otherwise it
     * inserts one group per MoodType except Unknown, using the enum position as the group id, and
     * then all the mapped moods in one batch.
     */
    private fun insertDefaultMoods(): Boolean {
        val moods = try {
            val parsed = JSON.parseArray(MoodaDefaultData.INSTANCE.mood, MoodJson::class.java)
            if (parsed.isNullOrEmpty()) return false
            parsed.toImmutableList()
        } catch (e: Exception) {
            Log.error(e)
            return false
        }
        if (moods.isEmpty()) return false
        val moodList = ArrayList<Mood>()
        for ((index, type) in MoodType.entries.withIndex()) {
            if (type == MoodType.Unknown) continue
            val data = getMoodTypeData(type)
            val moodGroup = MoodGroup(
                    index.toLong(),
                    data.color,
                    data.name,
                    data.joyScaleX,
                    data.feelScaleY,
                    false,
                    0,
                    false
            ).apply {
                opType = BaseDBManager.BACKUP_OP_INIT
                rowVersion = 0
            }
            val groupId = DBManager.getInstance().insert(moodGroup)
            // A mood joins the group whose name equals its Tag. Moods matching no group's name are
            // left out of moodList.
            val mappedMoods = moods.filter { it.Tag == data.name }.map { moodJson ->
                Mood(
                        moodJson.Id.toLong(),
                        groupId,
                        moodJson.Name,
                        moodJson.Note,
                        moodJson.Remark,
                        moodJson.FileName,
                        false,
                        true,
                        0,
                        false,
                        true
                ).apply {
                    opType = BaseDBManager.BACKUP_OP_INIT
                    rowVersion = 0
                }
            }
            moodList.addAll(mappedMoods)
        }
        DBManager.getInstance().insert(moodList)
        // True when at least one mood was mapped. initWithKey requires this before it stamps
        // isDataInit.
        return moodList.isNotEmpty()
    }

    /**
     * Maps each type to a fixed colour index in colorList and a pair of scale values, all between
     * -5 and 5. Example: Panic uses colorList[0] with joy -2 and feel 5. Unknown and any other
     * type get colorList[23] with 0 and 0.
     */
    private fun getMoodTypeData(type: MoodType): MoodTypeData {
        return when (type) {
            MoodType.Panic -> MoodTypeData(colorList[0], type, "", -2f, 5f)
            MoodType.Scare -> MoodTypeData(colorList[24], type, "", -3f, 4f)
            MoodType.Anger -> MoodTypeData(colorList[2], type, "", -1f, 3f)
            MoodType.Acerbate -> MoodTypeData(colorList[3], type, "", -3f, 2f)
            MoodType.Setback -> MoodTypeData(colorList[4], type, "", -3f, 1f)
            MoodType.Excited -> MoodTypeData(colorList[5], type, "", 1f, 5f)
            MoodType.Amazed -> MoodTypeData(colorList[6], type, "", 1f, 4.5f)
            MoodType.Glad -> MoodTypeData(colorList[7], type, "", 3f, 3.5f)
            MoodType.Happy -> MoodTypeData(colorList[8], type, "", 4f, 2f)
            MoodType.Arrogance -> MoodTypeData(colorList[9], type, "", -0.5f, 1f)
            MoodType.Satisfaction -> MoodTypeData(colorList[10], type, "", 5f, 1f)
            MoodType.Gratification -> MoodTypeData(colorList[11], type, "", 5f, -1f)
            MoodType.Calmness -> MoodTypeData(colorList[27], type, "", 5f, -2f)
            MoodType.Cool -> MoodTypeData(colorList[13], type, "", 4.5f, -3f)
            MoodType.Relaxed -> MoodTypeData(colorList[14], type, "", 4f, -4f)
            MoodType.Sleepy -> MoodTypeData(colorList[15], type, "", 0.5f, -5f)
            MoodType.Shy -> MoodTypeData(colorList[25], type, "", 1f, -1f)
            MoodType.Sorrow -> MoodTypeData(colorList[17], type, "", -5f, -3f)
            MoodType.Dejected -> MoodTypeData(colorList[18], type, "", -4f, -3f)
            MoodType.Bored -> MoodTypeData(colorList[19], type, "", -2.5f, -3f)
            MoodType.Helpless -> MoodTypeData(colorList[20], type, "", -2f, -4f)
            MoodType.Depressed -> MoodTypeData(colorList[26], type, "", -3.5f, -4f)
            MoodType.Tired -> MoodTypeData(colorList[22], type, "", -1f, -5f)
            else -> MoodTypeData(colorList[23], MoodType.Unknown, "", 0f, 0f)
        }
    }

    /**
     * Numbers all stickers with one running id, starting at 0. Each bundled array gets its own
     * type value, 2 through 7. Sticker2026Data entries follow with type 9 and their list index as
     * the sixth argument. Example: if the first array holds 3 paths, they take ids 0 to 2 and the
     * next array starts at 3.
     */
    private fun insertDefaultStickers(): Boolean {
        val stickers = mutableListOf<MoodSticker>()
        val resources = ActivityStackManager.getApplicationContext().resources
        var id = 0L
        listOf(
                R.array.sticker_202010 to 2,
                R.array.sticker_animal to 3,
                R.array.sticker_plant to 4,
                R.array.sticker_lettering_green to 5,
                R.array.sticker_lettering_blue to 6,
                R.array.sticker_lettering_red to 7
        ).forEach { (arrayRes, type) ->
            for (path in resources.getStringArray(arrayRes)) {
                stickers.add(MoodSticker(id, path, 0, false, type, 0, false).apply {
                    opType = BaseDBManager.BACKUP_OP_INIT
                    rowVersion = 0
                })
                id++
            }
        }
        for ((index, path) in Sticker2026Data.resourceNames.withIndex()) {
            stickers.add(MoodSticker(id, path, 0, false, 9, index, false).apply {
                opType = BaseDBManager.BACKUP_OP_INIT
                rowVersion = 0
            })
            id++
        }
        DBManager.getInstance().insertStickers(stickers)
        return stickers.isNotEmpty()
    }

    private fun clearMoodData() {
        DBManager.getInstance().clearMoodGroup()
        DBManager.getInstance().clearMood()
    }

    /**
     * Each mood missing by id is placed in the group of the first non-Unknown type whose name
     * equals its Tag. That group is created first if absent, keyed by ordinal. first throws when
     * no type matches, which aborts the surrounding transaction.
     */
    private fun insertMissingMoods(moods: List<MoodJson>, daoSession: DaoSession) {
        moods.forEach { moodJson ->
            if (daoSession.moodDao.load(moodJson.Id) == null) {
                val type = MoodType.entries.first { it != MoodType.Unknown && getMoodTypeData(it).name == moodJson.Tag }
                if (daoSession.moodGroupDao.load(type.ordinal.toLong()) == null) {
                    val data = getMoodTypeData(type)
                    daoSession.moodGroupDao.insert(
                            MoodGroup(type.ordinal.toLong(), data.color, data.name, data.joyScaleX, data.feelScaleY, false, 0, false)
                                    .apply {
                                        opType = BaseDBManager.BACKUP_OP_INIT
                                        rowVersion = 0
                                    }
                    )
                }
                daoSession.moodDao.insert(
                        Mood(
                                moodJson.Id.toLong(),
                                type.ordinal.toLong(),
                                moodJson.Name,
                                moodJson.Note,
                                moodJson.Remark,
                                moodJson.FileName,
                                false,
                                true,
                                0,
                                false,
                                true
                        ).apply {
                            opType = BaseDBManager.BACKUP_OP_INIT
                            rowVersion = 0
                        }
                )
            }
        }
    }

    /**
     * Sticker2026Data decides which stickers are missing from the loaded rows and the default
     * count. Each one is marked as init data before the batch insert.
     */
    private fun insertMissingStickers(daoSession: DaoSession, defaultStickerCount: Long) {
        val missingStickers = Sticker2026Data.missingStickers(
                daoSession.moodStickerDao.loadAll(),
                defaultStickerCount
        ).onEach {
            it.opType = BaseDBManager.BACKUP_OP_INIT
            it.rowVersion = 0
        }
        daoSession.moodStickerDao.insertInTx(missingStickers)
    }

    /**
     * Re-inserts the default groups and moods, then posts RefreshEvent(5) on the "refresh_event"
     * channel so listeners reload, and finally shows a confirmation text.
     */
    private fun onRestoreConfirmed(dialog: MaterialDialog) {
        insertDefaultMoods()
        RefreshEvent(5).let {
            LiveEventBus.get().with("refresh_event", RefreshEvent::class.java).post(it)
        }
        showText("数据恢复成功")
    }

    /**
     * Glide target for an explicit width and height. On failure it converts the error drawable to
     * a bitmap. If that drawable is null, the callback is not invoked.
     */
    private class SizedBitmapTarget(
            width: Int,
            height: Int,
            private val callback: (Bitmap) -> Unit
    ) : CustomTarget<Bitmap>(width, height) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Re-encode as WEBP before handing the bitmap on
            val stream = ByteArrayOutputStream()
            // Lossy round trip at quality 75. The caller receives a newly decoded bitmap, not the
            // instance Glide loaded.
            resource.compress(Bitmap.CompressFormat.WEBP, 75, stream)
            val bytes = stream.toByteArray()
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            callback(bitmap!!)
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit

        override fun onLoadFailed(errorDrawable: Drawable?) {
            getDrawable(R.drawable.ic_err_mood)?.let { callback(it.toBitmap()) }
        }
    }

    /**
     * Unsized variant of SizedBitmapTarget with the same WEBP round trip and the same error
     * fallback.
     */
    private class BitmapTarget(
            private val callback: (Bitmap) -> Unit
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Re-encode as WEBP before handing the bitmap on
            val stream = ByteArrayOutputStream()
            resource.compress(Bitmap.CompressFormat.WEBP, 75, stream)
            val bytes = stream.toByteArray()
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            callback(bitmap!!)
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit

        override fun onLoadFailed(errorDrawable: Drawable?) {
            getDrawable(R.drawable.ic_err_mood)?.let { callback(it.toBitmap()) }
        }
    }

    /**
     * Passes the loaded drawable through unchanged and substitutes the error icon on failure.
     */
    private class SizedDrawableTarget(
            width: Int,
            height: Int,
            private val callback: (Drawable) -> Unit
    ) : CustomTarget<Drawable>(width, height) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit

        override fun onLoadFailed(errorDrawable: Drawable?) {
            getDrawable(R.drawable.ic_err_mood)?.let(callback::invoke)
        }
    }

    /**
     * Unsized variant of SizedDrawableTarget with the same pass-through and error fallback.
     */
    private class DrawableTarget(
            private val callback: (Drawable) -> Unit
    ) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit

        override fun onLoadFailed(errorDrawable: Drawable?) {
            getDrawable(R.drawable.ic_err_mood)?.let(callback::invoke)
        }
    }
}
