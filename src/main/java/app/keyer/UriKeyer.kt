/*
 * Builds Coil cache keys for URIs from the URI text alone, except for android.resource URIs, which
 * also carry the night-mode bits of the current uiMode.
 */
package app.keyer

import android.content.ContentResolver
import android.net.Uri
import android.content.res.Configuration
import coil.key.Keyer
import coil.request.Options

class UriKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String {
        // Resource URIs resolve per configuration, so the key carries it
        if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            return "$data-${options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        }

        return data.toString()
    }
}
