package encoding

/**
 * Hands an encoded value on as it is: the values stay encoded, and the services that receive them
 * (stand-ins here) do not need them decoded.
 */
object StringDecoder {
    fun decode(value: String): String = value
}
