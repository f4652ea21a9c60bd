/*
 * Pairs a list of files with a placeholder string as one value.
 */
package com.jalvazo.diary.activity

import java.io.File

internal data class ArchivePreviewState(
    val files: List<File>,
    val placeholder: String
)
