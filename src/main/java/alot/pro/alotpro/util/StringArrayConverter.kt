/*
 * A DBFlow type converter that stores an Array<String> in a column as Gson JSON text and parses it
 * back when read.
 */
package alot.pro.alotpro.util

import com.google.gson.Gson
import com.raizlabs.android.dbflow.annotation.TypeConverter

@TypeConverter
class StringArrayConverter : com.raizlabs.android.dbflow.converter.TypeConverter<String, Array<String>>() {

    override fun getDBValue(model: Array<String>?): String? {
        // A null array is stored as a null column.
        return model?.let { Gson().toJson(it) }
    }

    /**
     * Malformed JSON gives null instead of throwing, and a null column also reads as null.
     */
    override fun getModelValue(data: String?): Array<String>? {
        return try {
            Gson().fromJson(data, Array<String>::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
