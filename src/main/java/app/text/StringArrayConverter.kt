/*
 * Converts string arrays to and from JSON text for a DBFlow column, keeping null as null.
 */
package app.text

import com.google.gson.Gson
import com.raizlabs.android.dbflow.annotation.TypeConverter

/** Stores a string array in the database as JSON */
@TypeConverter
class StringArrayConverter : com.raizlabs.android.dbflow.converter.TypeConverter<String, Array<String>>() {
  override fun getDBValue(model: Array<String>?): String? = when (model) {
    null -> null
    else -> Gson().toJson(model)
  }

  /**
   * Malformed JSON gives null instead of throwing, and a null column also maps to null.
   */
  override fun getModelValue(data: String?): Array<String>? = try {
    Gson().fromJson(data, Array<String>::class.java)
  } catch (e: Exception) {
    null
  }
}
