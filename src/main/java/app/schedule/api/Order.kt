package app.schedule.api

import g7.c_2

/**
 * Every field has a default, so an order built without arguments has empty strings and zero
 * credits. area may be null but defaults to an empty string.
 */
data class Order(

        @c_2("client")
        val client: String = "",

        @c_2("code")
        val code: String = "",

        @c_2("identifier")
        val identifier: String = "",

        @c_2("neighborhood")
        val neighborhood: String = "",

        @c_2("credits")
        val credits: Float = 0.0f,

        @c_2("area")
        val area: String? = "",

        @c_2("public_id")
        val publicId: String = "",

        @c_2("type")
        val type: String = ""
) {

    /**
     * Two orders are equal only when they have the exact same class and all eight fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Order

        if (client != other.client) return false
        if (code != other.code) return false
        if (identifier != other.identifier) return false
        if (neighborhood != other.neighborhood) return false
        if (credits != other.credits) return false
        if (area != other.area) return false
        if (publicId != other.publicId) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Mixes in the same fields equals compares, so equal orders get equal hashes.
     */
    override fun hashCode(): Int {
        var result = client.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + identifier.hashCode()
        result = 31 * result + neighborhood.hashCode()
        // credits is summed in as a float and the running hash truncated back to Int
        result = (31 * result + credits).toInt()
        result = 31 * result + (area?.hashCode() ?: 0)
        result = 31 * result + publicId.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
