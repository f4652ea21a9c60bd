/*
 * Memory cache of bitmaps by string key, with sizes counted in kilobytes of pixel data.
 */
package com.jalvazo.mooda.fragment.planet

import android.graphics.Bitmap
import android.util.LruCache

class BitmapCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount / 1024
    }
}
