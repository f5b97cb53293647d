/*
 * Builds storage paths for a signature envelope under a per-instance prefix, and uploads the
 * envelope's client JSON and its evidence images through the inherited putFile. Both upload
 * methods place files under getEnvelopeFolder and return the stored path when putFile reports
 * success, or null otherwise.
 */
package br.com.cylerel.vistorias.signature.util

import android.content.Context
import android.os.Environment
import br.com.cylerel.vistorias.storage.FileStorage
import sync.Priority
import java.io.File

class SignaturesFileStorage(
  context: Context,
  filePrefix : String
) : FileStorage(context) {
  private val prefix = filePrefix

  /**
   * Local path in the app's external pictures directory, independent of the prefix.
   */
  fun getTempFilePath(context: Context, envelopeId: String) : String {
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

    return "$storageDir/temp_$envelopeId.json"
  }

  /**
   * The trailing slash lets callers append a relative name directly. For example, prefix "p" and
   * id "e1" give "p/Signatures/e1/".
   */
  fun getEnvelopeFolder(envelopeId: String): String {
    return "$prefix/Signatures/$envelopeId/"
  }

  suspend fun putEnvelopeClientFile(envelopeId: String, file: File, priority: Priority = Priority.DEFAULT, bucket: String? = null): String? {
    val relativePath = "envelope_client.json"
    val filePath = "${this.getEnvelopeFolder(envelopeId)}$relativePath"

    // The second putFile argument here is envelopeId, while evidence uploads pass parentId
    // instead.
    return if (this.putFile(filePath, envelopeId, file, priority, bucket)) filePath else null
  }

  suspend fun putEvidenceFile(
    parentId: String,
    envelopeId: String,
    evidencyId: String,
    file: File,
    priority: Priority = Priority.DEFAULT,
    bucket: String? = null
  ): String? {
    val evidenceRelativePath = "Evidences/$evidencyId.jpg"

    return putEvicendyFile(parentId, envelopeId, evidenceRelativePath, file, priority, bucket)
  }

  /**
   * Example: envelope "e1" and evidence "x" give "p/Signatures/e1/Evidences/x.jpg", uploaded under
   * parentId.
   */
  private suspend fun putEvicendyFile(parentId: String, envelopeId: String, evidenceRelativePath: String, file: File, priority: Priority, bucket: String?): String? {
    val filePath = "${this.getEnvelopeFolder(envelopeId)}$evidenceRelativePath"

    return if (this.putFile(filePath, parentId, file, priority, bucket)) filePath else null
  }

  companion object {

  }
}
