/*
 * Stores a template's validation rules: one Validation row per rule, linked to key paths, targets
 * and functions that are fetched by validation id. Rules for a path are found by first turning the
 * path text into its key_path value, through a subquery on validation_key_paths.
 */
package br.com.cylerel.vistorias.template.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.cylerel.vistorias.template.data.entity.PathValidation
import br.com.cylerel.vistorias.template.data.entity.Validation
import br.com.cylerel.vistorias.template.data.entity.ValidationFunction
import br.com.cylerel.vistorias.template.data.entity.ValidationKeyPath
import br.com.cylerel.vistorias.template.data.entity.ValidationTarget

@Dao
abstract class ValidationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(group: Validation) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(keyPath: ValidationKeyPath) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(target: ValidationTarget) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(function: List<ValidationFunction>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(pathValidation: PathValidation) : Long

    /**
     * Deletes validations rows only; no statement here removes key paths, targets or functions.
     */
    @Query("DELETE FROM validations WHERE template_id=:templateId")
    abstract fun deleteAllValidations(templateId: Long)

    @Query("SELECT * FROM validations WHERE template_id=:templateId")
    abstract fun getValidations(templateId: Long): List<Validation>

    /**
     * If no key path row has that path, the subquery yields NULL and the comparison fails, so the
     * list is empty. When several rows share the path, only the first one's key_path is used.
     */
    @Query("SELECT * FROM validations WHERE template_id=:templateId AND key_path=(SELECT key_path FROM validation_key_paths WHERE path=:keyPath LIMIT 1)")
    abstract fun getValidations(templateId: Long, keyPath: String): List<Validation>

    @Query("SELECT * FROM validation_key_paths WHERE path=:path LIMIT 1")
    abstract fun getValidationKeyPath(path: String) : ValidationKeyPath?

    @Query("SELECT * FROM validation_targets WHERE validation_id=:validationId")
    abstract fun getValidationTargets(validationId: Long): List<ValidationTarget>

    @Query("SELECT * FROM validation_functions WHERE validation_id=:validationId")
    abstract fun getValidationFunctions(validationId: Long) : List<ValidationFunction>

    /**
     * Compares the argument with the key_path column, so it returns every path row that shares
     * that key_path value.
     */
    @Query("SELECT * FROM validation_key_paths WHERE key_path=:validationId")
    abstract fun getValidationKeyPaths(validationId: Long) : List<ValidationKeyPath>

}
