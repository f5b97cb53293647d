/*
 * Reads State rows by their scope and key pair, and writes them.
 */
package br.com.cylerel.vistorias.chat.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.cylerel.vistorias.chat.database.entity.State

@Dao
abstract class StateDao {
  /**
   * `key` is backquoted because KEY is an SQL keyword, and null comes back when no row matches.
   */
  @Query("SELECT * FROM State WHERE scope = :scope AND `key` = :key")
  abstract fun getStateByScopeAndKey(scope: String, key: String): State?

  @Query("SELECT * FROM State WHERE scope = :scope AND `key` = :key")
  abstract fun getStateLive(scope: String, key: String): LiveData<State?>

  /**
   * REPLACE overwrites the row with the same scope and key, so insert also serves as update.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  abstract fun insert(state: State)
}
