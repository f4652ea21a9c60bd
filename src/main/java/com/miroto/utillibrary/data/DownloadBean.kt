package com.miroto.utillibrary.data

import com.download.library.DownloadTask

/** A file to download: [url] saved as [fileName], or under the URL's own name when that is blank. */
class DownloadBean(fileName: String, val mimetype: String, url: String) : DownloadTask() {
    init {
        setUrl(url)
        setFileName(fileName)
    }
}
