/*
 * Gson model of an order with eight fields. Every parameter has a default, so JSON keys that are
 * missing leave those defaults in place. equals and hashCode are written out by hand over the same
 * eight fields, so two orders with equal values match as keys in hash-based collections.
 */
package app.schedule.api

import com.google.gson.annotations.SerializedName

data class Order(

        @SerializedName("client")
        val client: String = "",

        @SerializedName("code")
        val code: String = "",

        @SerializedName("identifier")
        val identifier: String = "",

        @SerializedName("neighborhood")
        val neighborhood: String = "",

        @SerializedName("credits")
        val credits: Float = 0.0f,

        @SerializedName("area")
        val area: String? = "",

        @SerializedName("public_id")
        val publicId: String = "",

        @SerializedName("type")
        val type: String = ""
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null, or an object of any other class, is unequal; past this check the cast below cannot
        // fail.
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
     * Folds the fields in order with multiplier 31. At credits the sum becomes a Float, e.g. 31 *
     * 10 + 2.5f = 312.5, which is truncated to 312.
     */
    override fun hashCode(): Int {
        var result = client.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + identifier.hashCode()
        result = 31 * result + neighborhood.hashCode()
        // credits is summed in as a float and the running hash truncated back to Int
        result = (31 * result + credits).toInt()
        // A null area contributes 0, which matches equals, where two null areas compare equal.
        result = 31 * result + (area?.hashCode() ?: 0)
        result = 31 * result + publicId.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
