/*
 * Inserts a whole list of FileRequest rows in a single insertFiles call on the DAO.
 */
package br.com.cylerel.vistorias.storage.repository

import app.files.dao.FileRequestDao
import app.files.model.FileRequest

internal suspend fun FileRequestDao.inserDirectoryPutRequests(fileRequests: List<FileRequest>) {
    insertFiles(fileRequests)
}
