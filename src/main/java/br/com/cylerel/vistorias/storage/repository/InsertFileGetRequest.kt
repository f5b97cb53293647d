/*
 * Inserts one get-request FileRequest through insertFile and returns the Long that call produces.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao
import app.files.model.FileRequest

internal suspend fun FileRequestDao.insertFileGetRequest(dbFileRequest: FileRequest): Long {
    return insertFile(dbFileRequest)
}
