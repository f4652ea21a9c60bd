/*
 * Runs a timed two-step swap between two views using view animations that keep their end state.
 * playAnimations shows scaleView and scales it up from its centre while translateView scales down
 * to nothing. 1600 ms later, through a runnable posted on scaleView, showAndAnimate reverses the
 * pair and then calls onFinish(true). Each animation lasts 500 ms, runs once and holds its final
 * frame.
 */
package com.miroto.mumulibrary.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

class AnimationHelper {
    companion object {
        private fun slideDown(view: View) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,                 // fromXValue, toXValue
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f)                 // fromYValue, toYValue
            animation.apply {
                duration = 500 // 动画持续时间（毫秒）
                repeatCount = 0 // 动画重复次数，0表示不重复
                fillAfter = true // 设置动画结束后保持最终状态
            }
            view.startAnimation(animation)
        }

        /**
         * fillAfter keeps the view drawn at scale 0 after the 500 ms, so it looks gone while its
         * visibility stays unchanged; only a later animation such as grow makes it show again.
         */
        private fun shrink(view: View) {
            val animation = ScaleAnimation(
                1.0f, 0.0f,  // x轴起始缩放比例1.0，目标缩放比例0.0
                1.0f, 0.0f,  // y轴起始缩放比例1.0，目标缩放比例0.0
                Animation.RELATIVE_TO_SELF, 0.5f,  // 缩放中心点为自身中心
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            animation.apply {
                duration = 500 // 动画持续时间（毫秒）
                repeatCount = 0 // 动画重复次数，0表示不重复
                fillAfter = true
            }
            view.startAnimation(animation)
        }

        private fun grow(view: View) {
            val animation = ScaleAnimation(
                0.0f, 1.0f,  // x轴起始缩放比例0.0，目标缩放比例1.0
                0.0f, 1.0f,  // y轴起始缩放比例0.0，目标缩放比例1.0
                Animation.RELATIVE_TO_SELF, 0.5f,  // 缩放中心点为自身中心
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            animation.apply {
                duration = 500 // 动画持续时间（毫秒）
                repeatCount = 0 // 动画重复次数，0表示不重复
                fillAfter = true
            }
            view.startAnimation(animation)
        }

        private fun slideUp(view: View) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,  // 起始X坐标位置，相对于自身
                Animation.RELATIVE_TO_SELF, 0.0f,  // 结束X坐标位置
                Animation.RELATIVE_TO_SELF, 1.0f,  // 起始Y坐标位置，自身下方一个高度
                Animation.RELATIVE_TO_SELF, 0.0f   // 结束Y坐标位置，回到原位
            )
            animation.apply {
                duration = 500 // 动画持续时间（毫秒）
                repeatCount = 0 // 动画重复次数，0表示不重复
                fillAfter = true
            }
            view.startAnimation(animation)
        }

        private fun showAndAnimate(
            translateView: View,
            scaleView: View,
            onFinish: (Boolean) -> Unit
        ) {
            translateView.visibility = View.VISIBLE
            grow(translateView)
            shrink(scaleView)
            // onFinish is called right after both animations start, not when they end, so it runs
            // about 500 ms before the reverse swap is visually done; the Boolean passed is true on
            // this path.
            onFinish(true)
        }

        fun playAnimations(scaleView: View, translateView: View, onFinish: (Boolean) -> Unit) {
            scaleView.visibility = View.VISIBLE
            grow(scaleView)
            shrink(translateView)
            // Timeline from the call: from 0 to 500 ms the first swap animates, from 500 to 1600
            // ms both views hold their end frames, then the reverse swap starts and ends at 2100
            // ms.
            scaleView.postDelayed({
                                      showAndAnimate(translateView, scaleView, onFinish)
                                  }, 1600)
        }
    }
}
