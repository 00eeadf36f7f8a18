/*
 * Room DAO for dictionary words: reads return rows newest first by timestamp, either for all users
 * or for one uid, while writes insert, update or delete single rows.
 */
package com.elvoza.puddingvoice.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity

@Dao
interface DictionaryWordDao {

    /**
     * The newest words come first.
     */
    @Query("SELECT * FROM dictionary_word ORDER BY timestamp DESC")
    suspend fun getAll(): List<DictionaryWordEntity>

    /**
     * Matches the uid column, not id, so it returns every word stored for one user.
     */
    @Query("SELECT * FROM dictionary_word WHERE uid = :uid ORDER BY timestamp DESC")
    suspend fun getById(uid: String): List<DictionaryWordEntity>

    /**
     * With REPLACE, a word whose id already exists overwrites the stored row, and Room returns the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(word: DictionaryWordEntity): Long

    @Update
    suspend fun update(word: DictionaryWordEntity)

    @Query("DELETE FROM dictionary_word WHERE id = :id")
    fun deleteById(id: String)
}
