/*
 * Message storage for ticket threads: observe streams one ticket's rows, sends are queued as
 * pendingSend rows listed by pending, and markSent clears that flag once the server assigns an id.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {
    /**
     * createdAt is text, so ordering follows string comparison of the stored values.
     */
    @Query("SELECT * FROM messages WHERE ticketUuid = :uuid ORDER BY createdAt")
    fun observe(uuid: String): Flow<List<MessageEntity>>

    /**
     * Returns the generated rowId, which markSent later needs to find this row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertLocal(message: MessageEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsert(messages: List<MessageEntity>)

    @Query("UPDATE messages SET serverId = :serverId, pendingSend = 0 WHERE rowId = :row")
    suspend fun markSent(row: Long, serverId: Long)

    @Query("SELECT * FROM messages WHERE pendingSend = 1") suspend fun pending(): List<MessageEntity>
}
