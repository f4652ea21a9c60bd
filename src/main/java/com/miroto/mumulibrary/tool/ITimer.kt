/*
 * Declares a timer contract with a nested text-drawing interface, a companion flag computed once
 * when the companion initializes, and a STATE annotation that is kept only in source.
 */
package com.miroto.mumulibrary.tool

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

interface ITimer {
    interface TextRenderer {
        fun drawText(x: Float, y: Float, size: Float, text: String)
        fun drawTextTop(x: Float, y: Float, text: String)
        fun drawTextBottom(x: Float, y: Float, text: String)
        fun drawTextCenter(x: Float, y: Float, text: String)
    }
    companion object {
        internal object Holder
        private fun begin() : Boolean {
            val gen = Holder
            return true
        }
        /**
         * Set once during companion initialization; begin() returns true.
         */
        internal val begin = begin()
    }
    @Retention(AnnotationRetention.SOURCE)
    annotation class STATE
}
