/*
 * Writes changes to an existing put-request FileRequest through the DAO's updateRecord.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao
import app.files.model.FileRequest

internal suspend fun FileRequestDao.updateFilePutRequest(dbFileRequest: FileRequest) {
    updateRecord(dbFileRequest)
}
