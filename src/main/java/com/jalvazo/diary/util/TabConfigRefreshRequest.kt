/*
 * Carries an optional target key for a tab configuration refresh request.
 */
package com.jalvazo.diary.util

data class TabConfigRefreshRequest(val targetKey: String? = null)
