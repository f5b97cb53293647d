/*
 * Serves validations, their targets and their functions from the template database, optionally
 * memoized in per-instance HashMaps that are never evicted. With withCache false, each call
 * queries the DAO and leaves the caches untouched. With true, a missing or null entry is fetched
 * and stored, then returned.
 */
package br.com.cylerel.vistorias.template.repository

import br.com.cylerel.vistorias.template.data.TemplateDatabase
import br.com.cylerel.vistorias.template.data.entity.Validation
import br.com.cylerel.vistorias.template.data.entity.ValidationFunction
import br.com.cylerel.vistorias.template.data.entity.ValidationTarget
import br.com.cylerel.vistorias.template.data.model.Template

class ValidationsRepository {
    private val database = TemplateDatabase.getInstance()
    private val validationDao = database.validationDao()

    /**
     * The outer key is template.identifier and the inner key is the key path, while the queries
     * themselves use template.id.
     */
    private val validationsCache = HashMap<String, HashMap<String, List<Validation>?>>() // Template identifier / key path
    /**
     * Both this map and the functions map are keyed by validation id.
     */
    private val validationsTargetsCache = HashMap<Long, List<ValidationTarget>?>()
    private val validationsFunctionsCache = HashMap<Long, List<ValidationFunction>?>()

    fun getValidationFunctions(
        validation: Validation,
        withCache: Boolean = false
    ): List<ValidationFunction> {
        return if (withCache) {
            if (
                !validationsFunctionsCache.containsKey(validation.id)
                || validationsFunctionsCache[validation.id] == null
            ) {
                validationsFunctionsCache[validation.id] = validationDao.getValidationFunctions(
                    validation.id
                )
            }
            // The fallback query runs only when the DAO returned null and null was cached, so that
            // second result is not stored.
            validationsFunctionsCache[validation.id]
                ?: validationDao.getValidationFunctions(validation.id)
        } else {
            validationDao.getValidationFunctions(validation.id)
        }
    }

    fun getValidationTargets(
        validation: Validation,
        withCache: Boolean = false
    ): List<ValidationTarget> {
        return if (withCache) {
            if (
                !validationsTargetsCache.containsKey(validation.id)
                || validationsTargetsCache[validation.id] == null
            ) {
                validationsTargetsCache[validation.id] = validationDao.getValidationTargets(
                    validation.id
                )
            }
            validationsTargetsCache[validation.id]
                ?: validationDao.getValidationTargets(validation.id)
        } else {
            validationDao.getValidationTargets(validation.id)
        }
    }

    fun getValidations(template: Template, keyPath: String, withCache: Boolean = false): List<Validation> {
        return try {
            if (withCache) {
                if (
                    !validationsCache.containsKey(template.identifier)
                    || validationsCache[template.identifier] == null
                ) {
                    // Creates a template's inner map on first use. The checks below treat an
                    // absent key path and a cached null alike, and both trigger a query.
                    validationsCache[template.identifier] = HashMap()
                }
                if (!validationsCache[template.identifier]!!.containsKey(keyPath)) {
                    validationsCache[template.identifier]!![keyPath] = validationDao.getValidations(
                        template.id,
                        keyPath
                    )
                } else if (validationsCache[template.identifier]!![keyPath] == null) {
                    validationsCache[template.identifier]!![keyPath] = validationDao.getValidations(
                        template.id,
                        keyPath
                    )
                }
                validationsCache[template.identifier]!![keyPath] ?: run {
                    validationDao.getValidations(
                        template.id,
                        keyPath
                    )
                }
            } else {
                validationDao.getValidations(template.id, keyPath)
            }
        } catch (e: Exception) {
            // Any exception from the cached path, including the !! accesses, falls back to one
            // direct query. If the uncached call itself threw, it is retried once and a second
            // failure propagates.
            validationDao.getValidations(template.id, keyPath)
        }
    }
}
