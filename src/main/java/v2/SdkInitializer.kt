package v2

import android.app.Application
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.AliYunOssImageUploader
import com.jalvazo.diary.data.manager.ApiHostProvider
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.time.controller.TimeController
import com.miroto.mumulibrary.oss.AliYunOssImageUrlSigner

/**
 * The app's own components: OSS image URLs of moods and notes are signed with read tokens from the
 * app's server; the media that backups upload go to OSS with upload tokens from it.
 */
object SdkInitializer {
    fun initialize(application: Application) {
        val signer = AliYunOssImageUrlSigner(ApiHostProvider.getBaseUrl(), application.getString(R.string.app_package_key))
        MoodaController.ossHandler = signer
        TimeController.setResolver(signer)
        TimeController.setServiceCallback(AliYunOssImageUploader())
    }
}
