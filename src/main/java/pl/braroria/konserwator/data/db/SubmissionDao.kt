/*
 * Local store of submissions: upsert replaces a conflicting row, reads come as one-shot lists or
 * Flows ordered newest updatedAt first, and markSeen stamps lastSeenAt.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** Submitted submissions stored locally. */
@Dao
interface SubmissionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(submission: SubmissionEntity)

    @Query("SELECT * FROM submissions WHERE uuid = :uuid")
    suspend fun get(uuid: String): SubmissionEntity?

    @Query("SELECT * FROM submissions ORDER BY updatedAt DESC")
    suspend fun all(): List<SubmissionEntity>

    @Query("SELECT * FROM submissions ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<SubmissionEntity>>

    /**
     * Emits null while no row has this uuid, including after delete removes it.
     */
    @Query("SELECT * FROM submissions WHERE uuid = :uuid")
    fun observe(uuid: String): Flow<SubmissionEntity?>

    @Query("DELETE FROM submissions WHERE uuid = :uuid")
    suspend fun delete(uuid: String)

    /**
     * ts defaults to the current time in milliseconds; an unknown uuid updates nothing.
     */
    @Query("UPDATE submissions SET lastSeenAt = :ts WHERE uuid = :uuid")
    suspend fun markSeen(uuid: String, ts: Long = System.currentTimeMillis())
}
