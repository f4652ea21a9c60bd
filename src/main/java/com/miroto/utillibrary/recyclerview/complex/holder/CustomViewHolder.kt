package com.miroto.utillibrary.recyclerview.complex.holder

import android.view.View

/**
 * Passes no parent, so no detach cleanup is registered.
 */
class CustomViewHolder : CommonViewHolder {
    // No item view is supplied here.
    @Suppress("unused")
    protected constructor() : super(null as View, null)
}
