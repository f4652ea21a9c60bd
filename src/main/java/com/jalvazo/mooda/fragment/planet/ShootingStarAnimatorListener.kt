package com.jalvazo.mooda.fragment.planet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.airbnb.lottie.LottieAnimationView

class ShootingStarAnimatorListener(
    private val view: LottieAnimationView,
) : AnimatorListenerAdapter() {

    /**
     * repeatCount 2 marks the first clip. Setting it to 0 on the swap means shooting_star.json is
     * loaded only once.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (view.repeatCount == 2) {
            // Paused, not cancelled: Lottie reports a cancel as an end too, which would call this again.
            view.pauseAnimation()
            view.setAnimation("shooting_star.json")
            view.repeatCount = 0
            view.playAnimation()
        }
    }
}
