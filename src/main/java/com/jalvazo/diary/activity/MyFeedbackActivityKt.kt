/*
 * Hosts the feedback flow in Compose navigation and supplies a full-screen skin background.
 * FeedbackNavHost creates one NavController and one FeedbackViewModel and shares them across all
 * three routes, so state set on one screen is seen on the others. parseMessageCategory turns a
 * string back into a MessageCategory.
 */
package com.jalvazo.diary.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalvazo.diary.view.FeedbackHistoryScreen
import com.jalvazo.diary.viewmodel.FeedbackReplyScreen
import com.jalvazo.diary.viewmodel.FeedbackScreen
import com.jalvazo.diary.viewmodel.FeedbackViewModel
import com.jalvazo.diary.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.enums.MessageCategory
import com.miroto.utillibrary.skin.LinearLayoutSkin

@SuppressLint("ContextCastToActivity")
@Composable
fun FeedbackNavHost(globalVM: GlobalVM, categoryInitial: MessageCategory?) {
    val navController = rememberNavController()
    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so it outlives
    // recomposition.
    val feedbackViewModel: FeedbackViewModel = viewModel()
    if (categoryInitial != null) {
        // This runs on every recomposition while a category is given, not just once.
        feedbackViewModel.faqIndex.intValue = 3
    }

    // Any navigate call must use these exact route strings. For example, a non-null
    // categoryInitial starts on FeedbackHistory and null starts on Feedback.
    NavHost(
        navController = navController,
        startDestination = if (categoryInitial != null) "FeedbackHistory" else "Feedback",
    ) {
        composable("Feedback") {
            FeedbackScreen(
                navController,
                feedbackViewModel,
            )
        }

        composable("FeedbackHistory") {
            FeedbackHistoryScreen(
                navController,
                feedbackViewModel,
            )
        }

        composable("FeedbackReply") {
            FeedbackReplyScreen(
                navController,
                feedbackViewModel,
            )
        }
    }
}

@Composable
private fun FeedbackSkinBackground() {
    // The factory runs only when the view is created, not on each recomposition.
    AndroidView(
        factory = { context -> createFeedbackSkinView(context) },
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * MATCH_PARENT in both directions makes the skin fill the AndroidView host.
 */
private fun createFeedbackSkinView(context: Context): LinearLayoutSkin {
    return LinearLayoutSkin(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}

/**
 * Public entry point for the private background composable.
 */
@Composable
fun ShowFeedbackSkinBackground() {
    FeedbackSkinBackground()
}

/**
 * Returns null both for a null input and for a name with no matching constant.
 */
fun parseMessageCategory(value: String?): MessageCategory? {
    if (null == value) return null
    return try {
        // valueOf matches constant names exactly and is case-sensitive, so a name that differs
        // only in case throws and yields null.
        MessageCategory.valueOf(value)
    } catch (_: IllegalArgumentException) {
        null
    }
}
