/*
 * Writes changes to an existing get-request FileRequest through the DAO's updateRecord.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao
import app.files.model.FileRequest

internal suspend fun FileRequestDao.updateFileGetRequest(dbFileRequest: FileRequest) {
    updateRecord(dbFileRequest)
}
