/*
 * Room access to the tickets table: Flows re-emit on table changes, and suspend calls write, prune
 * or read the newest updatedAt.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TicketDao {
    /**
     * Emits null while no row has this uuid.
     */
    @Query("SELECT * FROM tickets WHERE uuid = :uuid")
    fun observe(uuid: String): Flow<TicketEntity?>

    @Query("SELECT * FROM tickets ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<TicketEntity>>

    @Query("SELECT * FROM tickets WHERE assigneeId = :userId ORDER BY updatedAt DESC")
    fun observeMine(userId: Long): Flow<List<TicketEntity>>

    /**
     * REPLACE swaps out any row with the same key wholesale.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(tickets: List<TicketEntity>)

    @Query("DELETE FROM tickets WHERE uuid NOT IN (:uuids)")
    suspend fun deleteNotIn(uuids: List<String>)

    @Query("DELETE FROM tickets")
    suspend fun deleteAll()

    /**
     * Null on an empty table.
     */
    @Query("SELECT MAX(updatedAt) FROM tickets")
    suspend fun lastUpdatedAt(): String?
}
