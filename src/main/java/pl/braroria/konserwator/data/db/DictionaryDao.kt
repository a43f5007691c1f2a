/*
 * Looks up cached dictionary JSON by key; put replaces any row with the same primary key, so
 * writes act as upserts.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DictionaryDao {
    @Query("SELECT * FROM dictionaries WHERE `key` = :k") suspend fun get(k: String): DictionaryEntity?
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun put(entry: DictionaryEntity)
}
