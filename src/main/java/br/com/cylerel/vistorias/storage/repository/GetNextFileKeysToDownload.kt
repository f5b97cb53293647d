/*
 * Returns at most limit file keys to download. When onlyHighPriority is true it asks the DAO for
 * priority keys only.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao

// Download

internal suspend fun FileRequestDao.getNextFileKeysToDownload(
    onlyHighPriority: Boolean,
    limit: Int
): List<String> {
    return if (onlyHighPriority) {
        getPriorityKeysToDownload(limit)
    } else {
        getKeysToDownload(limit)
    }
}
