/*
 * Picks the color for subject accents: an explicit color if one is given, otherwise the stored
 * subject color, falling back to the app's default resource.
 */
package com.jalvazo.diary.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.jalvazo.diary.R
import com.miroto.mumulibrary.controller.SubjectColorController

@Composable
fun rememberResolvedSubjectColor(color: Color? = null): Color {
    val context = LocalContext.current
    // A stored value of 0 means no custom subject color is set
    return color ?: SubjectColorController.getSubjectColor(context).let {
        // Color(Int) reads the stored int as an ARGB value.
        if (it != 0) Color(
            it
        ) else colorResource(
            R.color.subject_color
        )
    }
}
