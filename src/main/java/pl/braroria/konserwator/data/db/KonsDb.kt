/*
 * Room database at schema version 1 over tickets, messages and dictionaries; callers reach each
 * table only through the DAO accessors below.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [TicketEntity::class, MessageEntity::class, DictionaryEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class KonsDb : RoomDatabase() {
    abstract fun tickets(): TicketDao
    abstract fun messages(): MessageDao
    abstract fun dictionaries(): DictionaryDao
}
