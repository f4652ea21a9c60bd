package com.jalvazo.mooda.controller

/**
 * The host that uploaded media is served from, until the server's settings name one
 * ("UploadDomain"): the setting "diary.upload.domain" (a system property), else none.
 */
object UploadDomainProvider {
    fun getDomain(): String = System.getProperty("diary.upload.domain") ?: ""
}
