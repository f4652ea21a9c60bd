package app.model

import android.content.Context

/**
 * One step of a launch chain: the chain runs the steps in order and stops at the first that
 * returns false.
 */
interface LaunchStep {
    val name: String

    suspend fun execute(context: Context): Boolean
}
