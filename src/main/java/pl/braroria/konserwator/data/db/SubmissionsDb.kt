/*
 * Room database at schema version 1 with submissions as its single entity.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * exportSchema = false writes no schema file.
 */
@Database(entities = [SubmissionEntity::class], version = 1, exportSchema = false)
abstract class SubmissionsDb : RoomDatabase() {
    abstract fun submissions(): SubmissionDao
}
