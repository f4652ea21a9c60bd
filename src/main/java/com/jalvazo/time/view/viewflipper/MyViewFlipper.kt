package com.jalvazo.time.view.viewflipper

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/** The list screens' state switcher: child 0 holds the content, 1 the loading view, 2 the empty view. */
class MyViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs)
