package com.jalvazo.mooda.sticker

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** The editor's scroll view; a grabbed sticker stops it intercepting the drag. */
class MyScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs)
