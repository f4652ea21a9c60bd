/*
 * Maps local file URIs to File objects for Coil, and returns null for any other URI.
 */
package app.mapper

import android.content.ContentResolver
import android.net.Uri
import coil.map.Mapper
import coil.request.Options
import java.io.File

class FileUriMapper : Mapper<Uri, File> {
    private fun isLocalFile(uri: Uri): Boolean {
        return !(uri.scheme == ContentResolver.SCHEME_FILE && uri.pathSegments.firstOrNull() == "android_asset")
            && (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE)
            && uri.path.orEmpty().startsWith('/')
            && uri.pathSegments.firstOrNull() != null
    }

    override fun map(data: Uri, options: Options): File? {
        return if (isLocalFile(data)) {
            if (data.scheme == ContentResolver.SCHEME_FILE) {
                data.path?.let { File(it) }
            } else {
                // With no scheme, the whole URI text is the path, so "/sdcard/a.png" becomes that
                // file.
                File(data.toString())
            }
        } else {
            null
        }
    }
}
