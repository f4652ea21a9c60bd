/*
 * Holds the app's skin selection, turns it into a background Drawable, and relays setting-change
 * events to views. The skin type, custom parameter and fill type are read and written through
 * SPDefault delegates with the keys given below. setSkinType and setFillType post a type 9
 * SettingChangedEvent on the "setting_change" channel of LiveEventBus. Views registered with
 * observeSettingChanges receive that event and re-skin themselves when they implement Skinnable.
 * loadDrawable and getBackgroundRes map a skin type, plus the custom parameter for
 * CUSTOM_SKIN_TYPE, to a resource, colour or bitmap drawable.
 */
package com.miroto.utillibrary.controller

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.miroto.mumulibrary.bus.LiveEventBus
import androidx.lifecycle.Observer
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.R
import com.miroto.utillibrary.data.SettingChangedEvent
import com.miroto.utillibrary.skin.Skinnable
import java.io.File

object UtilLibraryController {
    /**
     * Skin type that makes loadDrawable use customParam instead of a built-in resource.
     */
    const val CUSTOM_SKIN_TYPE = -1

    private val skinTypePref = SPDefault({ "skin_type" }, Int::class.javaObjectType, 0)
    private val customParamPref = SPDefault({ "skin_custom_param" }, String::class.java, "")
    private val customFillTypePref = SPDefault({ "skin_custom_fill_type" }, Int::class.javaObjectType, 0)

    /**
     * Delegated to skinTypePref and 0 by default, which getBackgroundRes maps to shape_common_bg0.
     */
    private var mSkinType: Int by skinTypePref
    /**
     * Either a colour string starting with "#" or an image file path; when it is empty, the custom
     * skin falls back to the default background.
     */
    private var customParam: String by customParamPref
    private var customFillType: Int by customFillTypePref

    fun getCurrentSkinType(): Int{
        return mSkinType
    }

    fun getDefaultDrawable(context: Context): Drawable? {
        return loadDrawable(context,mSkinType)
    }

    /**
     * The type is stored before the type 9 event is posted, so observers that read mSkinType in
     * response already see the new value.
     */
    fun setSkinType(value: Int) {
        mSkinType = value
        //发送皮肤更改事件
        val event = SettingChangedEvent(
            type = 9,
        )
        LiveEventBus.get()
            .with(
                "setting_change",
                SettingChangedEvent::class.java
            )
            .post(event)
    }

    /**
     * Stores the parameter without posting an event, so observing views only re-skin on the next
     * type 9 event, such as one from setSkinType(CUSTOM_SKIN_TYPE).
     */
    fun saveCustomParam(param: String) { customParam = param }

    fun setFillType(fillType: Int) {
        customFillType = fillType
        //发送皮肤更改事件
        val event = SettingChangedEvent(
            type = 9,
        )
        LiveEventBus.get()
            .with(
                "setting_change",
                SettingChangedEvent::class.java
            )
            .post(event)
    }
    fun getFillType(): Int = customFillType

    /**
     * Chooses between the colour branch and the file branch of loadDrawable: "#3366CC" is parsed
     * as a colour, and anything else is treated as a path.
     */
    fun isColorParam(): Boolean = customParam.startsWith("#")

    /**
     * fillType defaults to the stored value read at each call, and it only matters when the custom
     * skin loads a bitmap file.
     */
    fun loadDrawable(context: Context, type: Int, fillType: Int = getFillType()): Drawable? {
        // The custom skin falls through to getBackgroundRes(-1), which is shape_common_bg0, when
        // the param is empty, the file is missing, or parsing or decoding fails.
        if (type == CUSTOM_SKIN_TYPE) {
            try {
                if (customParam.length > 0) {
                    if (isColorParam()) {
                        val colorDrawable = ColorDrawable()
                        // Color.parseColor throws IllegalArgumentException on a malformed string
                        // such as "#12"; the catch below logs it and the method then falls back.
                        colorDrawable.setColor(Color.parseColor(customParam))
                        return colorDrawable
                    } else {
                        val file = File(customParam)
                        if (file.exists()) {
                            val bitmap = BitmapFactory.decodeFile(customParam)
                                ?: return ContextCompat.getDrawable(context, getBackgroundRes(type))
                            val bitmapDrawable = BitmapDrawable(null, bitmap)
                            // 0 and any unknown value tile with REPEAT, 1 tiles with MIRROR, 2
                            // stretches with Gravity.FILL, and 3 draws the image once, centred.
                            when (fillType) {
                                0 -> {
                                    //平铺
                                    bitmapDrawable.setTileModeXY(
                                        Shader.TileMode.REPEAT,
                                        Shader.TileMode.REPEAT
                                    )
                                    return bitmapDrawable
                                }
                                1 -> {
                                    //镜像平铺
                                    bitmapDrawable.setTileModeXY(
                                        Shader.TileMode.MIRROR,
                                        Shader.TileMode.MIRROR
                                    )
                                    return bitmapDrawable
                                }
                                2 -> {
                                    //拉伸填充
                                    bitmapDrawable.setGravity(Gravity.FILL)
                                    return bitmapDrawable
                                }
                                3 -> {
                                    //居中
                                    bitmapDrawable.setGravity(Gravity.CENTER)
                                    return bitmapDrawable
                                }
                                else -> {
                                    //默认是平铺
                                    bitmapDrawable.setTileModeXY(
                                        Shader.TileMode.REPEAT,
                                        Shader.TileMode.REPEAT
                                    )
                                    return bitmapDrawable
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.error(e)
            }
        }
        // Every non-custom type also ends here and maps directly through getBackgroundRes.
        return ContextCompat.getDrawable(context, getBackgroundRes(type))
    }

    /**
     * 0 to 2 map to shape drawables and 3 to 14 map to colour resources offset by three, so 5
     * gives skin_color_2; any other value, including CUSTOM_SKIN_TYPE, gives shape_common_bg0.
     */
    fun getBackgroundRes(pos: Int): Int {
        return when (pos) {
            0 -> R.drawable.shape_common_bg0
            1 -> R.drawable.shape_common_bg1
            2 -> R.drawable.shape_common_bg2
            3 -> R.color.skin_color_0
            4 -> R.color.skin_color_1
            5 -> R.color.skin_color_2
            6 -> R.color.skin_color_3
            7 -> R.color.skin_color_4
            8 -> R.color.skin_color_5
            9 -> R.color.skin_color_6
            10 -> R.color.skin_color_7
            11 -> R.color.skin_color_8
            12 -> R.color.skin_color_9
            13 -> R.color.skin_color_10
            14 -> R.color.skin_color_11
            else -> R.drawable.shape_common_bg0
        }
    }

    fun observeSettingChanges(view: View) {
        // Tries the view tree's lifecycle owner first, then the context if it is one; with
        // neither, the view is never subscribed. Observation is tied to the owner found.
        val owner = view.findViewTreeLifecycleOwner() ?: (view.context as? LifecycleOwner)?: return
        LiveEventBus.get()
            .with(
                "setting_change",
                SettingChangedEvent::class.java
            )
            .observe(owner, Observer {
                applySettingChange(view, it)
            })
    }

    private fun applySettingChange(view: View, event: SettingChangedEvent?) {
        if(event == null) return
        // Type 4 reapplies the current typeface and type 9 re-skins Skinnable views; all other
        // types are ignored.
        when (event.type) {
            4 -> {
                FontUtils.applyTypeface(
                    view,
                    FontUtils.getTypeface(ActivityStackManager.getApplicationContext())
                )
            }

            9 -> {
                if (view is Skinnable) {
                    view.applySkin()
                }
            }
        }
    }

    /**
     * Uses the same owner lookup as observeSettingChanges, but the handler reacts only to type 4,
     * so skin events leave the view unchanged.
     */
    fun observeColorChanges(view: View) {
        val owner = view.findViewTreeLifecycleOwner() ?: (view.context as? LifecycleOwner) ?: return
        LiveEventBus.get()
            .with(
                "setting_change",
                SettingChangedEvent::class.java
            )
            .observe(owner, Observer {
                applyColorChange(view, it)
            })
    }

    private fun applyColorChange(view: View, event: SettingChangedEvent?) {
        if(event == null) return
        when (event.type) {
            4 -> {
                FontUtils.applyTypeface(
                    view,
                    FontUtils.getTypeface(ActivityStackManager.getApplicationContext())
                )
            }
        }
    }
}
