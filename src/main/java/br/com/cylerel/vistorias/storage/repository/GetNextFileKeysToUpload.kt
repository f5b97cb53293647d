/*
 * Returns at most limit file keys to upload. When onlyHighPriority is true it asks the DAO for
 * priority keys only.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao

// Upload

internal suspend fun FileRequestDao.getNextFileKeysToUpload(
    onlyHighPriority: Boolean,
    limit: Int
): List<String> {
    return if (onlyHighPriority) {
        getPriorityKeysToUpload(limit)
    } else {
        getKeysToUpload(limit)
    }
}
