/*
 * Pairs a key with a timestamp in epoch milliseconds, defaulting to creation time.
 */
package app.model

data class AdShowData(
    val key:String,
    val timestamp:Long = System.currentTimeMillis()
)
