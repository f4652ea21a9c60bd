package com.miroto.camera.livephoto

/**
 * Manufacturer classification for Live Photo format selection
 * Different brands use different formats for Live Photos
 */
internal object ManufacturerClassifier {

    fun classify(manufacturer: String): LivePhotoVendor {
        // The whole string is matched after locale-independent lowercasing, and an unlisted or
        // empty name falls back to GENERIC.
        return when (manufacturer.lowercase()) {
            "xiaomi" -> LivePhotoVendor.XIAOMI
            "oce" -> LivePhotoVendor.HUAWEI
            "honor" -> LivePhotoVendor.HUAWEI
            "huawei" -> LivePhotoVendor.HUAWEI
            "samsung" -> LivePhotoVendor.SAMSUNG
            "oppo" -> LivePhotoVendor.OPPO_LIKE
            "realme" -> LivePhotoVendor.OPPO_LIKE
            "oneplus" -> LivePhotoVendor.OPPO_LIKE
            "vivo" -> LivePhotoVendor.VIVO
            else -> LivePhotoVendor.GENERIC
        }
    }
}
