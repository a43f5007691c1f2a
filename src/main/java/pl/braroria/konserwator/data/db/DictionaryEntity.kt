/*
 * One cached dictionary per key, storing its JSON text and an update timestamp.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dictionaries")
data class DictionaryEntity(
    @PrimaryKey val key: String,
    val json: String,
    val updatedAt: Long,
)
