/*
 * Removes the given FileRequest row by delegating to the DAO's deleteRecord.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao
import app.files.model.FileRequest

internal suspend fun FileRequestDao.deleteFileRequest(fileRequest: FileRequest) {
    deleteRecord(fileRequest)
}
