/*
 * Looks up a FileRequest by key through getFileByKey and passes its nullable result straight
 * through.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao
import app.files.model.FileRequest

internal suspend fun FileRequestDao.findFileRequestByKey(fileKey: String): FileRequest? {
    return getFileByKey(fileKey)
}
