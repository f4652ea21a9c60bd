package com.miroto.mumulibrary.permission

/**
 * Result of one permission request. For several names it is granted only when all are, and [name]
 * is then the first one that was refused.
 */
class Permission(
    val name: String,
    val granted: Boolean,
    val permanentlyDenied: Boolean = false
) {
    /** Refused with "don't ask again": only the app's settings page can grant it now. */
    fun needsSettings(): Boolean = !granted && permanentlyDenied
}
