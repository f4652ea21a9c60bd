/*
 * Declares an ImageSpan, built from a drawable and a source string, that adds no behavior of its
 * own.
 */
package com.jalvazo.mooda.span

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class PlainImageSpan(drawable: Drawable, source: String) : ImageSpan(drawable, source)
