/*
 * Lets Room store a State.Value as its enum name and read it back, turning null or unknown names
 * into null.
 */
package br.com.cylerel.vistorias.chat.database

import androidx.room.TypeConverter
import br.com.cylerel.vistorias.chat.database.entity.State

class Converters {
  @TypeConverter
  fun fromValue(value: State.Value?) = value?.toString()

  @TypeConverter
  fun toValue(value: String?): State.Value? {
    return try {
      if (value != null) State.Value.valueOf(value) else null
    } catch (e: Exception) {
      null
    }
  }
}
