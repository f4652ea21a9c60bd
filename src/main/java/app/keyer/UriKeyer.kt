package app.keyer

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import coil.util.i_2

class UriKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String {
        // Resource URIs resolve per configuration, so the key carries it
        if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            return "$data-${i_2.s(options.context.resources.configuration)}"
        }

        // All other URIs key on their plain string, so the options never change their key.
        return data.toString()
    }
}
