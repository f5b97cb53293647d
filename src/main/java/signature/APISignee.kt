package signature

/**
 * A signee as the signature server creates it (POST): its fields, type and terms, without the
 * signature and photos. APISigneeAdapter writes it as JSON.
 */
data class APISignee(
    val id: String,
    val fields: InputFields?,
    val type: String?,
    val terms: String?,
    val clientVerificationTimestamp: Int?,
    val clientVerificationCode: String? = null
)
