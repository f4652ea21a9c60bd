/*
 * Pairs an index with whether it is locked; equality compares both.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaLockStatus(
    val index: Int,
    val isLocked: Boolean
)
