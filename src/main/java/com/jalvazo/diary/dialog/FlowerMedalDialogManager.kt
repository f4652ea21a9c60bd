/*
 * Sends showMedalDialog straight to UpdateController.checkUpdate, passing the context and
 * UserManager's login flag at call time; no dialog is built here.
 */
package com.jalvazo.diary.dialog

import android.content.Context
import androidx.fragment.app.Fragment
import com.jalvazo.diary.controller.UpdateController
import com.jalvazo.diary.data.manager.UserManager

object FlowerMedalDialogManager {
    @Volatile
    var dialogShown = false

    fun showMedalDialog(context: Context, fragment: Fragment) {
        UpdateController.checkUpdate(context, UserManager.isLogin)
    }
}
