package uuid

import java.io.File
import java.util.Locale
import java.util.UUID
import util.FileHasher

object FileUuidGenerator {
    /**
     * Name-based UUID of the file's content (its SHA-256) within [namespace]: the same bytes in the same
     * namespace always get the same identifier, in the upper case of UuidUtils.randomUuid.
     */
    fun generate(file: File, namespace: UUID): String =
        UUID.nameUUIDFromBytes((namespace.toString() + FileHasher.computeChecksum(file.path)).toByteArray())
            .toString().uppercase(Locale.US)
}
