/*
 * Pairs a page name with a data URL string.
 */
package app.model

data class AppStaticPageDTO(
    val PageName:String,
    val DataUrl:String,
)
