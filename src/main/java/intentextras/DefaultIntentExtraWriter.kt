/*
 * Stores one value of any type in an Intent under the "value" key, with an ExtraType ordinal under
 * "value_type" so a reader knows how to read it back. Type checks run top to bottom and the first
 * match wins. Values of no listed type are converted to JSON, and their canonical class name is
 * added under "class_name" so the object can be rebuilt. A failed conversion becomes an
 * IntentExtraException.
 */
package intentextras

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.miroto.mumulibrary.extentions.toJson
import valuetype.ExtraType
import java.io.Serializable

class DefaultIntentExtraWriter : IntentExtraWriter {
    @Throws(IntentExtraException::class)
    override fun putValue(intent: Intent, value: Any) {
        if (value is String) {
            // Only the ordinal is stored, so writer and reader must share the same ExtraType entry
            // order.
            intent.putExtra("value_type", ExtraType.STRING.ordinal)
            intent.putExtra("value", value)
        } else if (value is Int) {
            intent.putExtra("value_type", ExtraType.INTEGER.ordinal)
            intent.putExtra("value", value)
        } else if (value is Boolean) {
            intent.putExtra("value_type", ExtraType.BOOLEAN.ordinal)
            intent.putExtra("value", value)
        } else if (value is Long) {
            intent.putExtra("value_type", ExtraType.LONG.ordinal)
            intent.putExtra("value", value)
        } else if (value is Float) {
            intent.putExtra("value_type", ExtraType.FLOAT.ordinal)
            intent.putExtra("value", value)
        } else if (value is Double) {
            intent.putExtra("value_type", ExtraType.DOUBLE.ordinal)
            intent.putExtra("value", value)
        } else if (value is Bundle) {
            intent.putExtra("value_type", ExtraType.BUNDLE.ordinal)
            intent.putExtra("value", value)
        } else if (value is Parcelable) {
            intent.putExtra("value_type", ExtraType.PARCELABLE.ordinal)
            intent.putExtra("value", value)
        } else if (value is Serializable) {
            intent.putExtra("value_type", ExtraType.SERIALIZABLE.ordinal)
            intent.putExtra("value", value)
        } else {
            try {
                val jsonValue = toJson(value)
                intent.putExtra("value_type", ExtraType.JSON.ordinal)
                intent.putExtra("value", jsonValue)
                // canonicalName is null for anonymous or local classes, so "class_name" can hold
                // null.
                intent.putExtra("class_name", value.javaClass.canonicalName)
            } catch (e: Exception) {
                throw IntentExtraException(e)
            }
        }
    }
}
