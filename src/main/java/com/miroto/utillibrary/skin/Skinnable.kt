package com.miroto.utillibrary.skin

/** A view that draws the skin (background) the user picked and redraws it when told. */
interface Skinnable {
    fun applySkin()
}
