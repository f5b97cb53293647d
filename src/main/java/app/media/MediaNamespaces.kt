package app.media

import java.util.UUID

/**
 * Namespaces of the name-based identifiers that FileUuidGenerator gives saved media, one per kind
 * of media, so the same bytes saved as two kinds get different identifiers.
 */
object MediaNamespaces {
    val PHOTOS_NAMESPACE: UUID = UUID.fromString("6f1c2a4e-3b7d-4c59-9a1e-0d2f8b6c5a01")
    val VIDEOS_NAMESPACE: UUID = UUID.fromString("6f1c2a4e-3b7d-4c59-9a1e-0d2f8b6c5a02")
    val ATTACHMENTS_NAMESPACE: UUID = UUID.fromString("6f1c2a4e-3b7d-4c59-9a1e-0d2f8b6c5a03")
    val CHAT_PHOTOS_NAMESPACE: UUID = UUID.fromString("6f1c2a4e-3b7d-4c59-9a1e-0d2f8b6c5a04")
    val SIGNATURES_PHOTOS_NAMESPACE: UUID = UUID.fromString("6f1c2a4e-3b7d-4c59-9a1e-0d2f8b6c5a05")
}
