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
     * The newest words come first. Compare getAllForSync, which returns the oldest first.
     */
    @Query("SELECT * FROM dictionary ORDER BY timestamp DESC")
    suspend fun getAll(): List<DictionaryWordEntity>

    @Query("SELECT * FROM dictionary WHERE id = :id")
    suspend fun getById(id: String): DictionaryWordEntity?

    @Query("SELECT * FROM dictionary WHERE word = :word")
    suspend fun getByWord(word: String): DictionaryWordEntity?

    @Query("SELECT * FROM dictionary ORDER BY timestamp ASC")
    suspend fun getAllForSync(): List<DictionaryWordEntity>

    /**
     * The id is the primary key, so an existing id is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(word: DictionaryWordEntity): Long

    @Update
    suspend fun update(word: DictionaryWordEntity)

    @Query("DELETE FROM dictionary WHERE id = :id")
    fun deleteById(id: String)
}
